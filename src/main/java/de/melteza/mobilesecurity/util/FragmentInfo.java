package de.melteza.mobilesecurity.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class FragmentInfo {
    /**
     * Clazz.
     */
    final Class<?> clazz;

    /**
     * Tag.
     */
    final String tag;

    /**
     * Args.
     */
    final Bundle args;

    /**
     * Fragment handle.
     */
    Fragment fragment;

    /**
     * Creates new instance.
     *
     * @param tag
     *            Tag
     * @param clazz
     *            Clazz
     * @param args
     *            Args
     */
    FragmentInfo(String tag, Class<?> clazz, Bundle args) {
        this.tag = tag;
        this.clazz = clazz;
        this.args = args;
    }
}
