package com.mivorio.dev623845.app664830;

import android.support.v4.content.FileProvider;

/**
 * No-op subclass of the support file provider.
 */
public class FileProviderWrapper extends FileProvider {
}
