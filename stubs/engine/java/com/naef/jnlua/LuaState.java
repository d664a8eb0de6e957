/*
 * Stand-in for com.naef.jnlua.LuaState (JNLua, as bundled with the Corona runtime).
 * There is no Lua interpreter: a LuaState here is one call from Lua into Java. It holds the argument values
 * (index 1..n, Java objects: Integer/Double for numbers, String, Boolean, null for nil, a JavaFunction or a
 * Map for a function or table) and collects the values the called function pushes. States made with
 * newCall share the registry (CoronaLua refs) and the modules of the state they come from.
 * Members the project calls: toString, toInteger, toBoolean, checkInteger, checkString, pushInteger,
 * pushString, pushBoolean, register. The rest is for the stand-in engine (CoronaActivity) and its callers.
 */
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
    private final Object[] args;
    private final List<Object> results = new ArrayList<Object>();
    private final Map<Integer, Object> registry;
    private final Map<String, Map<String, NamedJavaFunction>> modules;
    private int nextRef;

    /** A new state (one runtime) whose stack holds the given arguments. */
    public LuaState(Object... args) {
        this(new HashMap<Integer, Object>(), new HashMap<String, Map<String, NamedJavaFunction>>(), args);
    }

    private LuaState(Map<Integer, Object> registry, Map<String, Map<String, NamedJavaFunction>> modules, Object[] args) {
        this.registry = registry;
        this.modules = modules;
        this.args = args == null ? new Object[] { null } : args;
    }

    /** A state for one more call in the same runtime (same registry and modules). */
    public LuaState newCall(Object... args) {
        return new LuaState(registry, modules, args);
    }

    private Object value(int index) {
        return index >= 1 && index <= args.length ? args[index - 1] : null;
    }

    public String toString(int index) {
        Object value = value(index);
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return null;
    }

    public int toInteger(int index) {
        Object value = value(index);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public boolean toBoolean(int index) {
        Object value = value(index);
        return value != null && !Boolean.FALSE.equals(value);
    }

    public int checkInteger(int index) {
        Object value = value(index);
        if (value instanceof Number || (value instanceof String && toString(index).matches("-?[0-9.]+"))) {
            return toInteger(index);
        }
        throw new IllegalArgumentException("bad argument #" + index + " (number expected)");
    }

    public String checkString(int index) {
        String value = toString(index);
        if (value == null) {
            throw new IllegalArgumentException("bad argument #" + index + " (string expected)");
        }
        return value;
    }

    public void pushInteger(int value) {
        results.add(value);
    }

    public void pushString(String value) {
        results.add(value);
    }

    public void pushBoolean(boolean value) {
        results.add(value);
    }

    /** Builds the module table (function name to function) and leaves it on the stack. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        Map<String, NamedJavaFunction> module = new LinkedHashMap<String, NamedJavaFunction>();
        for (NamedJavaFunction function : functions) {
            module.put(function.getName(), function);
        }
        modules.put(moduleName, module);
        results.add(module);
    }

    /** The functions registered under moduleName (empty if none). */
    public Map<String, NamedJavaFunction> getModule(String moduleName) {
        Map<String, NamedJavaFunction> module = modules.get(moduleName);
        return module == null ? Collections.<String, NamedJavaFunction>emptyMap() : module;
    }

    /** The value at index (for CoronaLua). */
    public Object getValue(int index) {
        return value(index);
    }

    /** The values pushed so far, in order. */
    public List<Object> getResults() {
        return results;
    }

    /** Registry references (CoronaLua.newRef / deleteRef). */
    public int ref(Object value) {
        int ref = ++nextRef;
        while (registry.containsKey(ref)) {
            ref = ++nextRef;
        }
        registry.put(ref, value);
        return ref;
    }

    public void unref(int ref) {
        registry.remove(ref);
    }

    /** The number of live registry references. */
    public int getRefCount() {
        return registry.size();
    }
}
