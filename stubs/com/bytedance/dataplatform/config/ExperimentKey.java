/* Stand-in for the A/B experiment SDK's experiment key (com.bytedance.dataplatform.config): no experiment
 * platform runs here, so no experiment is assigned and a key yields its default value. */
package com.bytedance.dataplatform.config;

public class ExperimentKey<T> {
    private final String key;
    private final Class<T> type;
    private final T defaultValue;
    private boolean sticky;

    public ExperimentKey(String key, Class<T> type, T defaultValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public ExperimentKey<T> setSticky(boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    public T getValue(boolean exposure) {
        return defaultValue;
    }
}
