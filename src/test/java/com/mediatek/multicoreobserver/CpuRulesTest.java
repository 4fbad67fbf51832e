/*
 * Checks the rules the status loop relies on: per-core usage from /proc/stat deltas, /proc/cpuinfo
 * parsing into one entry per core, and CpuStatus's architecture, part-name and hardware-name
 * rules. The before and after methods save and restore CPUUtility's static paths, reset the core
 * count to 0 and clear the CPU info, so every test starts with no info installed. Each test points
 * those statics at temp files or fixed values, or installs hand-built CpuInfo through setEntries,
 * and then asserts on what CpuStatus or CPUUtility returns.
 */
package com.mediatek.multicoreobserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mediatek.ngin3d.CpuInfo;
import com.mediatek.ngin3d.CpuInfoEntry;
import com.mediatek.ngin3d.CpuStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The rules the status loop rests on: /proc/stat usage, /proc/cpuinfo parsing, and the
 * architecture, part-name and hardware-name rules of CpuStatus. The /proc paths and the core
 * count are pointed at fixed values for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuRulesTest {
    private Object statPath;
    private Object cpuInfoPath;

    @Before
    public void saveStatics() throws Exception {
        statPath = getStatic("statPath");
        cpuInfoPath = getStatic("cpuInfoPath");
    }

    @After
    public void restoreStatics() throws Exception {
        setStatic("statPath", statPath);
        setStatic("cpuInfoPath", cpuInfoPath);
        setStatic("coreCount", 0);
        CpuStatus.clearCpuInfo();
    }

    @Test
    public void usageIsTheNonIdleShareSinceThePreviousSample() throws Exception {
        // Twelve cores, so the parser must handle two-digit core numbers such as cpu10 and cpu11.
        setStatic("coreCount", 12);
        File stat = File.createTempFile("stat", "");
        setStatic("statPath", stat.getPath());
        StringBuilder base = new StringBuilder("cpu  1 1 1 1\n");
        for (int i = 0; i < 12; i++) {
            base.append("cpu").append(i).append(" 100 100 100 100\n");
        }
        write(stat, base + "intr 1 2\n");
        // Constructed after the base file is written, so the deltas asserted below are measured
        // from these counts of 100.
        CPUUtility cpu = new CPUUtility();

        // cpu0: deltas 50 each, sum 200, idle 50 -> 75. cpu10: idle only -> 0. cpu11: no idle
        // -> 100. The others did not move -> 0.
        String next = base.toString().replace("cpu0 100 100 100 100", "cpu0 150 150 150 150")
                .replace("cpu10 100 100 100 100", "cpu10 100 100 100 200")
                .replace("cpu11 100 100 100 100", "cpu11 200 100 100 100");
        write(stat, next + "intr 1 2\n");
        float[] usage = cpu.getUsage(12);
        assertEquals(75f, usage[0], 0.01f);
        assertEquals(0f, usage[1], 0.01f);
        assertEquals(0f, usage[10], 0.01f);
        assertEquals(100f, usage[11], 0.01f);

        // The baseline moved to the last sample, so an unchanged file reads as idle.
        assertArrayEquals(new float[12], cpu.getUsage(12), 0.01f);
    }

    @Test
    public void cpuInfoBlocksBecomeEntriesAndSharedFieldsFillTheRest() throws Exception {
        // Four cores, matching the four processor blocks.
        setStatic("coreCount", 4);
        File info = File.createTempFile("cpuinfo", "");
        setStatic("cpuInfoPath", info.getPath());
        // The first block carries the shared fields and the Hardware line comes last, yet all four
        // entries must see them.
        write(info, "processor\t: 0\nBogoMIPS\t: 26.00\nCPU implementer\t: 0x41\n"
                + "CPU architecture: 8\nCPU part\t: 0xd03&0xd09\n\n"
                + "processor\t: 1\nBogoMIPS\t: 26.00\n\n"
                + "processor\t: 2\nBogoMIPS\t: 26.00\n\n"
                + "processor\t: 3\nBogoMIPS\t: 26.00\n\n"
                + "Hardware\t: MT6797\n");

        CpuStatus.setCpuInfo(CPUUtility.getCpuInfo());

        assertEquals(4, CpuStatus.getCpuInfo().entries.size());
        // The hardware name comes from the file, so no context is needed.
        assertEquals("MT6797", CpuStatus.getHardwareName(null));
        assertEquals("64bit", CpuStatus.getArchitecture());
        // "A&B": the lower half of the cores get A, the upper half B.
        assertEquals("CA53", CpuStatus.getCpuPart(0));
        assertEquals("CA53", CpuStatus.getCpuPart(1));
        assertEquals("d09", CpuStatus.getCpuPart(2));
        assertEquals("d09", CpuStatus.getCpuPart(3));
        // Gathering is over once getCpuInfo returns.
        assertFalse(CPUUtility.running);

        // One header, the processor numbers in a row, then the shared fields.
        write(info, "Processor\t: AArch64 Processor rev 3\nprocessor\t: 0\nprocessor\t: 1\n"
                + "processor\t: 2\nprocessor\t: 3\nCPU part\t: 0xd03\nHardware\t: MT6735\n");
        CpuStatus.setCpuInfo(CPUUtility.getCpuInfo());
        assertEquals(4, CpuStatus.getCpuInfo().entries.size());
        assertEquals("CA53", CpuStatus.getCpuPart(2));

        // A block without a processor number fails the read, which still ends the gathering.
        write(info, "Processor\t: AArch64 Processor rev 4\nBogoMIPS\t: 26.00\n");
        try {
            CPUUtility.getCpuInfo();
            fail();
        } catch (NumberFormatException expected) {
            assertFalse(CPUUtility.running);
        }
    }

    @Test
    public void architectureIs64BitOnlyForAArch64Armv8LmOrAnArmD0xPart() {
        // With no CPU info installed, the answer is 32bit.
        assertEquals("32bit", CpuStatus.getArchitecture());
        assertEquals("64bit", archOf("CPU architecture", "AArch64"));
        // The architecture value is trimmed, so " 8 " counts as 8.
        assertEquals("64bit", archOf("CPU architecture", " 8 "));
        assertEquals("64bit", archOf("Features", "fp lm sse"));
        assertEquals("32bit", archOf("Features", "half thumb vfp"));
        // On architecture 7, only implementer 0x41 with a part starting 0xd gives 64bit; another
        // part, another implementer or no part gives 32bit.
        assertEquals("64bit", archOf("CPU architecture", "7", "CPU implementer", "0x41",
                "CPU part", "0xd07"));
        assertEquals("32bit", archOf("CPU architecture", "7", "CPU implementer", "0x41",
                "CPU part", "0xc07"));
        assertEquals("32bit", archOf("CPU architecture", "7", "CPU implementer", "0x51",
                "CPU part", "0xd07"));
        assertEquals("32bit", archOf("CPU architecture", "7", "CPU implementer", "0x41"));
    }

    @Test
    public void partNamesDependOnTheImplementer() {
        // Core 4 has no implementer and its part comes back in lower case without the 0x; core 5
        // has no part and core 6 has no entry, and both read N/A.
        setEntries(entry(0, "CPU implementer", "0x41", "CPU part", "0xd03"),
                entry(1, "CPU implementer", "0x51", "CPU part", "0x800"),
                entry(2, "CPU implementer", "0x51", "CPU part", "0x205"),
                entry(3, "CPU implementer", "0x4e", "CPU part", "0x004"),
                entry(4, "CPU part", "0xD05"),
                entry(5, "CPU implementer", "0x41"));
        assertEquals("CA53", CpuStatus.getCpuPart(0));
        assertEquals("CA57", CpuStatus.getCpuPart(1));
        assertEquals("Kryo", CpuStatus.getCpuPart(2));
        assertEquals("", CpuStatus.getCpuPart(3));
        assertEquals("d05", CpuStatus.getCpuPart(4));
        assertEquals("N/A", CpuStatus.getCpuPart(5));
        assertEquals("N/A", CpuStatus.getCpuPart(6));
    }

    @Test
    public void hardwareNameFallsBackToThePlatformProperty() {
        // With no CPU info and no platform property set, the name is null.
        assertNull(CpuStatus.getHardwareName(RuntimeEnvironment.getApplication()));
        setEntries(entry(0, "processor", "0"));
        // With an entry that lacks Hardware and a null context, the name is an empty string.
        assertEquals("", CpuStatus.getHardwareName(null));
        // With a context, the platform property is used and returned in upper case.
        ShadowSystemProperties.override("ro.board.platform", "mt6797");
        assertEquals("MT6797",
                CpuStatus.getHardwareName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void entriesDropEmptyAndNullValues() {
        CpuInfoEntry entry = new CpuInfoEntry(new CpuInfo(), "CPU0");
        entry.put("a", "");
        entry.put("b", "NULL");
        entry.put("c", null);
        entry.put("d", "0xd03");
        // The empty string, "NULL" and null are all dropped, leaving only d.
        assertEquals(1, entry.size());
        assertEquals("0xd03", entry.get("d"));
    }

    private static String archOf(String... fields) {
        setEntries(entry(0, fields));
        return CpuStatus.getArchitecture();
    }

    private static CpuInfoEntry entry(int core, String... fields) {
        // The fields come as key, value pairs; the entry is built with a null CpuInfo.
        CpuInfoEntry entry = new CpuInfoEntry(null, "CPU" + core);
        for (int i = 0; i < fields.length; i += 2) {
            entry.put(fields[i], fields[i + 1]);
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    private static void setEntries(CpuInfoEntry... entries) {
        // Each entry is keyed by its name, "CPU" plus the core number, and the set is installed as
        // the current info.
        CpuInfo info = new CpuInfo();
        for (CpuInfoEntry entry : entries) {
            info.entries.put(entry.getName(), entry);
        }
        CpuStatus.setCpuInfo(info);
    }

    private static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    private static Object getStatic(String name) throws Exception {
        Field field = CPUUtility.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = CPUUtility.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
