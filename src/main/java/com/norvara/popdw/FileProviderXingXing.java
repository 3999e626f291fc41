/*
 * An empty subclass of AndroidX FileProvider, so all of its behavior is inherited unchanged.
 */
package com.norvara.popdw;

import androidx.core.content.FileProvider;

public class FileProviderXingXing extends FileProvider {
}
