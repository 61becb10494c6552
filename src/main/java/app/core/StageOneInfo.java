/*
 * Stage one slot of PipelineComponents.
 */
package app.core;

public final class StageOneInfo {
}
