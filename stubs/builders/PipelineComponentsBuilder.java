/*
 * Stand-in for the obfuscated builder whose six untyped slots PipelineComponents copies.
 */
package builders;

public class PipelineComponentsBuilder {
    public Object stageOne;
    public Object stageTwo;
    public Object stageThree;
    public Object stageFour;
    public Object stageFive;
    public Object stageSix;
}
