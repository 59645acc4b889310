/*
 * Subclasses AndroidX FileProvider without adding behavior, so all file sharing logic is
 * inherited.
 */
package com.raldevex.newtec.dialog.privevan.provider;

import androidx.core.content.FileProvider;

public final class PnpFileProvider extends FileProvider {
}
