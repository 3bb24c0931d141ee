/*
 * Serves one pager page per string in the list, treating each string as an image source for Glide.
 * Each page inflates a layout, is added to the container, and loads its image fit-centred with no
 * animation. The returned page view is itself the key object, so isViewFromObject compares views
 * and destroyItem removes that view. saveState returns null and restoreState ignores its input, so
 * the pager keeps no saved state for this adapter.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

import java.util.ArrayList;

public class ImagenProductoAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference and sized on every getCount call, so the page count follows this list.
     */
    private ArrayList<String> IMAGES;

    public ImagenProductoAdapter(Context context,ArrayList<String> IMAGES) {

        this.context = context;
        this.IMAGES=IMAGES;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.item_imagenproducto_slide, container, false);
        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .fitCenter();

        // Index 0 places the page first among the container's children; the pager finds pages
        // through the returned object, not through child order.
        container.addView(imageLayout, 0);
        Glide
                .with(context)
                .load(IMAGES.get(position))
                .apply(options)
                .into(imageView);
        // This view is the key later matched in isViewFromObject and passed back to destroyItem
        // for removal.
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
