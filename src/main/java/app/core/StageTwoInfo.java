/*
 * Stage two slot of PipelineComponents.
 */
package app.core;

public final class StageTwoInfo {
}
