/*
 * Stage four slot of PipelineComponents.
 */
package app.core;

public final class StageFourInfo {
}
