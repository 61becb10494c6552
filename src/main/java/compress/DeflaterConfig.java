/*
 * Deflate settings of one recompressed entry of the patch: level 1..9, strategy 0..2 and whether
 * the stream is raw (nowrap, no zlib header). Compared by value.
 */
package compress;

public final class DeflaterConfig {
    public final int level;
    public final int strategy;
    public final boolean nowrap;

    public DeflaterConfig(int level, int strategy, boolean nowrap) {
        this.level = level;
        this.strategy = strategy;
        this.nowrap = nowrap;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeflaterConfig)) {
            return false;
        }
        DeflaterConfig other = (DeflaterConfig) obj;
        return level == other.level && strategy == other.strategy && nowrap == other.nowrap;
    }

    @Override
    public int hashCode() {
        return (level * 31 + strategy) * 31 + (nowrap ? 1 : 0);
    }
}
