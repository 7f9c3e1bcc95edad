/*
 * Renders author rows for AuthorsActivity from the list of maps it is given, reading the name,
 * quote count and picture file name by the activity's keys. A row reuses the recycled view when
 * one is offered, and each bind opens the picture from assets/authors_pics and decodes it on the
 * calling thread.
 */
package com.dranonix.katacintaromantis;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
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

public class LazyAuthorsAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so each new adapter replaces the inflater that all instances share.
     */
    private static LayoutInflater inflater=null;
    Context context;
    
    public LazyAuthorsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        context = a;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position rather than the row map; AuthorsActivity indexes its own lists instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Inflates only when no recycled row is offered; otherwise the existing views are filled
        // again.
        if(convertView==null)
            vi = inflater.inflate(R.layout.author_list_row, null);

        TextView name = (TextView)vi.findViewById(R.id.name); // name   
        TextView quotesNum = (TextView)vi.findViewById(R.id.quotesNum);
        ImageView picture = (ImageView)vi.findViewById(R.id.picture);
        
        HashMap<String, String> quote = data.get(position);
        
        // Setting all values in listview        
        name.setText(quote.get(AuthorsActivity.KEY_NAME).trim());
        quotesNum.setText(quote.get(AuthorsActivity.KEY_QUOTES_NUM));
        InputStream is = null;
		AssetManager assetManager = context.getAssets();
		try {
			is = assetManager.open("authors_pics/"+quote.get(AuthorsActivity.KEY_PICTURE));
		} catch (IOException e) {
			Log.e("assets", assetManager.toString());
			e.printStackTrace();
		}
        Bitmap  bmp = BitmapFactory.decodeStream(is);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        picture.setImageBitmap(bmp);
        return vi;
    }
}
