/*
 * Mutable holder that pairs a name with a byte array and its owner; data is stored as passed, not
 * copied.
 */
package com.valtelin.jp.brushing.attachment;

class FirmwareChunk {

    final AttachmentController owner;
    public String name;
    public byte[] data;

    public FirmwareChunk(final AttachmentController owner, final String name, final byte[] data) {

        this.owner = owner;
        this.name = name;
        this.data = data;
    }
}
