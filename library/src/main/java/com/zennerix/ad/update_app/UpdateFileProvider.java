/*
 * Subclasses the support FileProvider with no changes, so it behaves as FileProvider under its own
 * class name.
 */
package com.zennerix.ad.update_app;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
