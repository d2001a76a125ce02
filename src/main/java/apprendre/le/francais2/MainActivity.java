/*
 * Shows the lesson picker as a grid of image tiles and starts LessonWords for the tapped lesson.
 * The tile position is passed as the lessonId extra, so the order of images must match the titles
 * and data lesson numbers LessonWords uses. An interstitial ad is loaded when the screen is
 * created and shown right after a lesson is started, if it has loaded by then.
 */
package apprendre.le.francais2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    /**
     * Tile images in lesson order; the extra last entry is the store tile, so 16 images offer 15
     * lessons at positions 0 to 14.
     */
    int[]images={R.drawable.transportation,R.drawable.askingfordirections
               ,R.drawable.atthezoo,R.drawable.atthedoctor,R.drawable.atthpostoffice
			   ,R.drawable.atthebank,R.drawable.vacationactivities,R.drawable.sports
			   ,R.drawable.shopping,R.drawable.feelings,R.drawable.negation
			   ,R.drawable.possessivepronouns,R.drawable.runningerrands,R.drawable.givingreasons
			   ,R.drawable.adjectives,R.drawable.more};

    InterstitialAd mInterstitialAd;
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            Apprater.app_launched(this);
            
           mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
            AdRequest ad=new AdRequest.Builder().build();
            mInterstitialAd.loadAd(ad);

            GridView gridView=findViewById(R.id.gridView);
         gridView.setAdapter(new gridAdapter());

	  }
	   class gridAdapter extends BaseAdapter
          {

			@Override
			public int getCount() {
				// One tile per image, including the store tile.
				return images.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;}

			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view=inflater.inflate(R.layout.image, parent,false);
				final ImageView imageView=view.findViewById(R.id.imageView);
				imageView.setImageResource(images[position]);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// the last tile opens the store page instead of a lesson
						if(position!=images.length-1){
						final Intent intent=new Intent(MainActivity.this,LessonWords.class);
						// Tapping tile 0 passes lessonId 0, which LessonWords maps to its first
						// title and to data entries with lesson_id 1.
						intent.putExtra("lessonId", position);
						startActivity(intent);
						 if (mInterstitialAd.isLoaded()) {
	                            mInterstitialAd.show();
	                        }
						}
						else {
							 Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							     Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
							 startActivity(browserIntent);
							}
					}
				});
				return view ;
			}
          
		   
          }

      
}
