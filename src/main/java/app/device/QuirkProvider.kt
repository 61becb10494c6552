/*
 * Maps an integer kind to a value built on each call to produce: a constant, a device-brand check,
 * a set parsed from a system property, or fixed lists of camera stream combinations. Device
 * identity comes from Build fields, from a shell getprop call, or from SystemProperties via
 * reflection. Only kind is stored, so produce may be called any number of times in any order.
 */
package app.device

import android.os.Build
import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk
import backport.FixResolver
import camera.StreamCombination
import camera.StreamConfig
import camera.StreamSize
import camera.StreamType
import combinations.StreamCombinations
import fixes.FixSource
import functions.Producer
import holders.ValueHolder
import state.DefaultState
import streams.StreamConfigFactory
import values.DefaultValue
import java.util.BitSet
import java.util.Locale
import java.util.regex.Pattern

class QuirkProvider(val kind: Int) : Producer {

    /**
     * Fixes kind at 9, the bit-set case of produce.
     */
    constructor(source: FixSource) : this(9)

    /**
     * Any kind outside 0 to 11 falls through to DefaultState. Kinds 6, 7, 9, 10 and 11 construct a
     * new object on every call.
     */
    override fun produce(): Any? =
        when (kind) {
            0   -> 0x2000000
            1   -> Unit
            2   -> Unit
            3   -> Unit
            4   -> detectHyperOS()
            5   -> {
                // reading the field makes sure BackportedFixQuirk is initialized first
                BackportedFixQuirk.a
                FixResolver()
            }
            6   -> ValueHolder(1)
            7   -> DefaultValue()
            8   -> "google" == Build.BRAND
            9   -> {
                // An unset or unreadable property gives the empty string, which splits into one
                // empty entry, fails parsing, and ends as an empty set.
                val bits       = getSystemProperty("ro.build.backported_fixes.alias_bitset.long_list")
                val longStrings = bits.split(',')
                val longValues = mutableListOf<Long>()
                // parsing stops at the first entry that is not a number
                for (value in longStrings) {
                    // Example: "5,x,3" keeps only 5, which is binary 101, so the result is {0, 2}.
                    val longValue = value.toLongOrNull() ?: break
                    longValues.add(longValue)
                }
                val longArray = LongArray(longValues.size)
                for (i in longValues.indices) {
                    longArray[i] = longValues[i]
                }
                // BitSet.valueOf reads the longs little-endian: bit 0 of the first long is index
                // 0, and bit 0 of the second long is index 64.
                BitSet.valueOf(longArray).toIntSet()
            }
            10  -> createStreamConfigs()
            11  -> createDualSurfaceConfigs()
            else -> DefaultState()
        }

    /**
     * Checks run in a fixed order: a HUAWEI or HONOR manufacturer is returned before any property
     * lookup, then the version name, then the version code, then the incremental build match. Null
     * means none applied.
     */
    private fun detectHyperOS(): String? {
        val manufacturer = (Build.MANUFACTURER ?: "").uppercase(Locale.ROOT)
        if (manufacturer == "HUAWEI" || manufacturer == "HONOR") {
            return manufacturer
        }

        val props = getMiuiProperties()
        val os   = props.getOrNull(0) ?: ""
        val code = props.getOrNull(1) ?: ""

        val isMiui: Boolean =
            listOf(Build.MANUFACTURER, Build.BRAND)
                .any { prop ->
                    setOf("xiaomi", "redmi", "poco").contains((prop ?: "").lowercase(Locale.ROOT))
                }

        val displayVer = Build.VERSION.INCREMENTAL ?: ""

        return when {
            os.isNotEmpty()                                       -> "HyperOS $os"
            code.isNotEmpty()                                     -> "HyperOS code $code"
            isMiui && Pattern.compile("^OS\\d").matcher(displayVer).find() -> "HyperOS $displayVer"
            else                                                  -> null
        }
    }

    // first line: version name, second line: version code
    private fun getMiuiProperties(): List<String> =
        runCatching {
            // One shell runs both getprop commands, so output lines follow command order. Callers
            // treat missing or empty lines as absent.
            val process = ProcessBuilder(
                "sh", "-c",
                "getprop ro.mi.os.version.name; getprop ro.mi.os.version.code"
            ).start()
            // Output is read fully before waitFor, and any exception, including a failed start,
            // yields an empty list.
            val lines = process.inputStream.bufferedReader().use { it.readLines() }
            process.waitFor()
            lines.map { it.trim() }
        }.getOrDefault(emptyList())

    private fun getSystemProperty(
        key: String,
        def: String = ""
    ): String = try {
        // Looks up the static get(String, String). Any exception, such as a missing class or
        // method, returns def.
        val sp      = Class.forName("android.os.SystemProperties")
        val get     = sp.getMethod("get", String::class.java, String::class.java)
        get.invoke(sp, key, def) as String
    } catch (_: Exception) {
        def
    }

    /**
     * Two single PRIV streams at 1080p and 720p come first, followed by whatever
     * StreamCombinations.forSizes yields for each size pair, in call order.
     */
    private fun createStreamConfigs(): List<StreamCombination> {
        val useCase = StreamConfig.DEFAULT_USE_CASE
        val list = ArrayList<StreamCombination>()

        val priv1080 = StreamCombination()
        priv1080.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S1080P_16_9, useCase))
        list.add(priv1080)
        val priv720 = StreamCombination()
        priv720.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S720P_16_9, useCase))
        list.add(priv720)

        list.addAll(StreamCombinations.forSizes(StreamSize.S1080P_16_9, StreamSize.MAXIMUM_16_9))
        list.addAll(StreamCombinations.forSizes(StreamSize.S1080P_16_9, StreamSize.UHD))
        list.addAll(StreamCombinations.forSizes(StreamSize.S1080P_16_9, StreamSize.S1440P_16_9))
        list.addAll(StreamCombinations.forSizes(StreamSize.S1080P_16_9, StreamSize.S1080P_16_9))

        list.addAll(StreamCombinations.forSizes(StreamSize.S720P_16_9,  StreamSize.MAXIMUM_16_9))
        list.addAll(StreamCombinations.forSizes(StreamSize.S720P_16_9,  StreamSize.UHD))
        list.addAll(StreamCombinations.forSizes(StreamSize.S720P_16_9,  StreamSize.S1080P_16_9))

        list.addAll(StreamCombinations.forSizes(StreamSize.X_VGA,       StreamSize.MAXIMUM_4_3))
        list.addAll(StreamCombinations.forSizes(StreamSize.S1080P_4_3,  StreamSize.MAXIMUM_4_3))
        return list
    }

    /**
     * Builds four combinations at the default use case: two PRIV 1080p streams, PRIV 1080p with
     * PRIV 1440p, PRIV 1080p with PRIV UHD, and PRIV, YUV, PRIV at 1080p.
     */
    private fun createDualSurfaceConfigs(): List<StreamCombination> {
        val useCase = StreamConfig.DEFAULT_USE_CASE
        val list = ArrayList<StreamCombination>()

        val samePriv = StreamCombination()
        samePriv.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S1080P_16_9, useCase))
        samePriv.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S1080P_16_9, useCase))
        list.add(samePriv)

        val priv1440 = StreamCombination()
        priv1440.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S1080P_16_9, useCase))
        priv1440.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S1440P_16_9, useCase))
        list.add(priv1440)

        val privUhd = StreamCombination()
        privUhd.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S1080P_16_9, useCase))
        privUhd.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.UHD, useCase))
        list.add(privUhd)

        val privYuv = StreamCombination()
        privYuv.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S1080P_16_9, useCase))
        privYuv.addConfig(StreamConfigFactory.create(StreamType.YUV,  StreamSize.S1080P_16_9, useCase))
        privYuv.addConfig(StreamConfigFactory.create(StreamType.PRIV, StreamSize.S1080P_16_9, useCase))
        list.add(privYuv)
        return list
    }

}

private fun BitSet.toIntSet(): Set<Int> {
    val size = this.size()
    if (size == 0) {
        return emptySet()
    }
    // The walk checks bit 0, then jumps via nextSetBit, which returns -1 past the last set bit and
    // so ends the loop. The Int.MAX_VALUE check keeps bit + 1 from overflowing. Example: for {0,
    // 2}, get(0) is true, nextSetBit(1) is 2, and nextSetBit(3) is -1.
    return buildSet(size) {
        var bit = 0
        while (bit >= 0) {
            if (this@toIntSet.get(bit)) {
                add(bit)
            }
            if (bit == Int.MAX_VALUE) {
                break
            }
            bit = this@toIntSet.nextSetBit(bit + 1)
        }
    }
}
