/*
 * Four per-category actions, each handed the Category item it applies to.
 */
package com.zenrerix.bratatec.Interface;

import com.zenrerix.bratatec.Model.Category;

public interface CategoryItemCallback {
    void camera(Category item);
    void scan(Category item);
    void interactive(Category item);
    void download(Category item);
}
