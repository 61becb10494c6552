/*
 * Stage six slot of PipelineComponents.
 */
package app.core;

public final class StageSixInfo {
}
