/*
 * Immutable bundle of six stage infos copied from a PipelineComponentsBuilder. Each builder slot
 * is cast to its typed field, so a slot holding the wrong type throws ClassCastException at
 * construction. A null slot passes the cast and stays null.
 */
package app.core;

import builders.PipelineComponentsBuilder;

public final class PipelineComponents {
    public final StageOneInfo stageOne;
    public final StageTwoInfo stageTwo;
    public final StageThreeInfo stageThree;
    public final StageFourInfo stageFour;
    public final StageFiveInfo stageFive;
    public final StageSixInfo stageSix;

    public PipelineComponents(PipelineComponentsBuilder builder) {
        this.stageOne = (StageOneInfo) builder.stageOne;
        this.stageTwo = (StageTwoInfo) builder.stageTwo;
        this.stageThree = (StageThreeInfo) builder.stageThree;
        this.stageFour = (StageFourInfo) builder.stageFour;
        this.stageFive = (StageFiveInfo) builder.stageFive;
        this.stageSix = (StageSixInfo) builder.stageSix;
    }
}
