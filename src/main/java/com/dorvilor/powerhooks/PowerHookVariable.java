package com.dorvilor.powerhooks;

/**
 * A playlist's single value hook, read from "single_values".
 */
public class PowerHookVariable extends PowerHook {
}
