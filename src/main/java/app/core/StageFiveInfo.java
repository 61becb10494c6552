/*
 * Stage five slot of PipelineComponents.
 */
package app.core;

public final class StageFiveInfo {
}
