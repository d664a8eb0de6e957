/*
 * Lists command outcomes, each tied to a fixed integer code from 0 for success up to 3, returned
 * by getValue.
 */
package com.valtelin.jp.brushing.attachment;

/**
 * Result codes of attachment commands.
 *
 */
public enum CommandResult {
    COMMAND_RESULT_SUCCESS(0),
    COMMAND_RESULT_FAIL(1),
    COMMAND_RESULT_STATUS_ERROR(2),
    COMMAND_RESULT_PARAMETER_ERROR(3);

    private int value;

    private CommandResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
