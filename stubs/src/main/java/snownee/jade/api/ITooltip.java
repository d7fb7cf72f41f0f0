// Stand-in for Jade's ITooltip, with the host's tooltip keeping its lines.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component line);

    final class Lines implements ITooltip {
        public final List<Component> lines = new ArrayList<>();

        @Override
        public void add(Component line) {
            lines.add(line);
        }
    }
}
