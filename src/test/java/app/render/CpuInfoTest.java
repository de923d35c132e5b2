/*
 * Checks the CpuInfo singleton against the machine the tests run on, and checks parseCpuRange on
 * fixed strings.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CPU probe the native engine asks for the core count (device.DeviceInfo), on this machine's /proc and /sys.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuInfoTest {

    @Test
    public void readsThisMachinesCpu() {
        CpuInfo cpu = CpuInfo.getInstance();
        assertTrue(cpu.getProcessorCount() > 0);
        // ARMv8 support is expected exactly when the JVM reports an aarch64 architecture.
        assertEquals(System.getProperty("os.arch").contains("aarch64"), cpu.supportsArmV8());
        assertTrue(cpu.getCpuKey().endsWith("_" + cpu.getHardware()));
        assertTrue(CpuInfo.getCoreCount() >= cpu.getProcessorCount());
    }

    @Test
    public void coreRangesCountOnlyFromCoreZero() {
        // Only a single range starting at core 0 gives a count: "0-7" gives 8. A list, a lone core
        // or null gives -1.
        assertEquals(8, CpuInfo.parseCpuRange("0-7"));
        assertEquals(-1, CpuInfo.parseCpuRange("0-3,5"));
        assertEquals(-1, CpuInfo.parseCpuRange("4"));
        assertEquals(-1, CpuInfo.parseCpuRange(null));
    }
}
