// Stand-in for Minecraft's game-test registry and runner: finds a holder's @GameTest methods and runs each in a fresh empty area.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.gametest.GameTestHolder;

public final class GameTestRegistry {
    /** The only structure the stand-in has: an empty area. */
    public static final String EMPTY_TEMPLATE = "empty";

    public record TestFunction(String testName, String template, Method method) {
        /** Runs the test in a new server level; a failed assertion, or a test that never succeeds, throws. */
        public void run() throws Throwable {
            if (!EMPTY_TEMPLATE.equals(template)) throw new GameTestAssertException("Missing structure " + template);
            GameTestHelper helper = new GameTestHelper(new ServerLevel(), new BlockPos(8, 64, 8));
            try {
                method.invoke(method.getDeclaringClass().getDeclaredConstructor().newInstance(), helper);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!helper.succeeded) throw new GameTestAssertException(testName + " did not succeed");
        }
    }

    public static List<TestFunction> testFunctions(Class<?> holder) {
        if (!holder.isAnnotationPresent(GameTestHolder.class)) throw new IllegalArgumentException(holder + " is no @GameTestHolder");
        String prefix = holder.getAnnotation(GameTestHolder.class).value() + "." + holder.getSimpleName().toLowerCase(java.util.Locale.ROOT) + ".";
        return Arrays.stream(holder.getMethods()).filter(m -> m.isAnnotationPresent(GameTest.class))
                .sorted(Comparator.comparing(Method::getName))
                .map(m -> new TestFunction(prefix + m.getName().toLowerCase(java.util.Locale.ROOT), m.getAnnotation(GameTest.class).template(), m))
                .toList();
    }

    private GameTestRegistry() {}
}
