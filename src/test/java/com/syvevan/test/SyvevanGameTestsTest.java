package com.syvevan.test;

import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestRegistry;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

/** The mod's own game tests, each run by the stand-in GameTest host on a server with the mod loaded. */
class SyvevanGameTestsTest {
    @BeforeAll
    static void load(@TempDir Path game) {
        ModLoader.load(game, Dist.DEDICATED_SERVER);
    }

    @TestFactory
    Stream<DynamicTest> gameTests() {
        return GameTestRegistry.testFunctions(SyvevanGameTests.class).stream()
                .map(f -> DynamicTest.dynamicTest(f.testName(), f::run));
    }
}
