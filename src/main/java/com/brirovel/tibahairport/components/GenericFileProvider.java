/*
 * A FileProvider subclass with no added members, so all its behaviour comes from FileProvider.
 */
package com.brirovel.tibahairport.components;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
