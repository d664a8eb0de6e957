/*
 * Declares a final class in the common package with no members.
 */
package com.valtelin.jp.gum.common;

public final class EmptyResources
{
}
