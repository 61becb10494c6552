/*
 * Stage three slot of PipelineComponents.
 */
package app.core;

public final class StageThreeInfo {
}
