/*
 * One shared instance keeps a set of module names; register adds under the instance lock and
 * stores a repeated name once.
 */
package pay.core;

import java.util.HashSet;
import java.util.Set;

/**
 * 已启用的收银台模块（按包名登记）
 */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    private final Set<String> modules = new HashSet<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String module) {
        modules.add(module);
    }
}
