/*
 * Untyped ArrayList tied to an owner, with a public changed flag that starts false.
 */
package com.valtelin.jp.brushing.attachment;

import java.util.ArrayList;

class SampleList extends ArrayList {

    final AttachmentController owner;
    public boolean changed = false;

    SampleList(final AttachmentController owner) {

        this.owner = owner;
    }
}
