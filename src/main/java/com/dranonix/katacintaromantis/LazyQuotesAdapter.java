/*
 * Binds each quote map in the list to a quote_list_row view, filling in the text, the author and
 * an author picture decoded from the assets folder. The list is kept as passed, not copied, and
 * the row count follows its size. Each map is read through QuotesActivity's KEY_ constants, so the
 * maps must be built with those same keys.
 */
package com.dranonix.katacintaromantis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row adapter for quote maps keyed by QuotesActivity's KEY_ constants.
 */
public class LazyQuotesAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    Context context;

    public LazyQuotesAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        data = d;
        context = a;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position rather than the quote map, so a caller that needs the map reads
     * it from the list it passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new row is inflated only when no recycled one is passed in; a reused row gets all
        // three fields overwritten below, so no value from its previous quote survives.
        if (convertView == null)
            vi = inflater.inflate(R.layout.quote_list_row, null);

        HashMap<String, String> quote = data.get(position);
        ((TextView) vi.findViewById(R.id.text)).setText(quote.get(QuotesActivity.KEY_TEXT));
        ((TextView) vi.findViewById(R.id.author)).setText(quote.get(QuotesActivity.KEY_AUTHOR));
        ((ImageView) vi.findViewById(R.id.picture))
                .setImageBitmap(loadPicture(context, quote.get(QuotesActivity.KEY_PICTURE)));
        return vi;
    }

    // Author picture from assets "authors_pics/", or null if it can't be opened
    static Bitmap loadPicture(Context context, String picture) {
        // The picture is decoded again on every bind, with no caching. A missing asset throws
        // IOException and yields null, which setImageBitmap shows as an empty image.
        try {
            InputStream is = context.getAssets().open("authors_pics/" + picture);
            Bitmap bmp = BitmapFactory.decodeStream(is);
            is.close();
            return bmp;
        } catch (IOException e) {
            Log.e("assets", "authors_pics/" + picture, e);
            return null;
        }
    }
}
