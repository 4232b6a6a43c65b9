// Stand-in for React Native's description of a module that a package can create.
package com.facebook.react.module.model;

public class ReactModuleInfo {
    private final String name;
    private final String className;

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule, boolean needsEagerInit,
            boolean hasConstants, boolean isCxxModule, boolean isTurboModule) {
        this.name = name;
        this.className = className;
    }

    public String name() {
        return name;
    }

    public String className() {
        return className;
    }
}
