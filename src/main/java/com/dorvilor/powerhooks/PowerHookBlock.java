package com.dorvilor.powerhooks;

/**
 * A playlist's code block hook, read from "code_blocks".
 */
public class PowerHookBlock extends PowerHook {
}
