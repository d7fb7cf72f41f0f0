// Stand-in for Minecraft's chat Component: literal text, or a translation key formatted from the language file.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }

    /** %s / %1$s arguments; a malformed format shows unformatted, an unknown key as itself. */
    static Component translatable(String key, Object... args) {
        return () -> {
            String format = Language.getInstance().getOrDefault(key);
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            try {
                return String.format(format, shown);
            } catch (IllegalFormatException e) {
                return format;
            }
        };
    }
}
