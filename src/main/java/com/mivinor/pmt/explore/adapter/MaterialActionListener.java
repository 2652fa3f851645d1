/*
 * Lists the actions the material list hands off: sharing a product, liking a material, sharing a
 * material.
 */
package com.mivinor.pmt.explore.adapter;

import android.content.Context;

import com.sollavex.net.entity.discover.MaterialList.Material;

public interface MaterialActionListener {

    void shareProduct(Material material);

    void like(Material material);

    void shareMaterial(Material material, Context context);
}
