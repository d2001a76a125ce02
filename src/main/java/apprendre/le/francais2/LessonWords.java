/*
 * Shows the phrases of one lesson and plays each phrase's audio clip in a dialog. onCreate reads
 * the lesson index from the launching intent. It uses that index to pick the header title and to
 * filter the JSON phrase list in the data.txt asset, then hands the matching phrases to
 * listAdapter. Tapping a row opens a player dialog whose buttons step through the same list via
 * the adapter's currentPosition. Each step swaps the activity-wide songPlayer, releasing the old
 * player before creating the next. onDestroy releases the last player and shows the interstitial
 * if it has loaded.
 */
package apprendre.le.francais2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonWords extends Activity {

    /**
     * Loading starts in onCreate; the ad is shown, only when loaded, by the dialog's close button
     * and by onDestroy.
     */
    InterstitialAd mInterstitialAd;
	/**
	 * Header titles indexed by the zero-based lessonId extra.
	 */
	String[]lessonsNames={"المواصلات","السؤال عن الطريق"
	,"في الحديقة","عند الطبيب","في البريد","في البنك","العطلة","الرياضة","التسوق"
	,"المشاعر","النفي","الأسماء والضمائر","قضاء المهام","إعطاء الأسباب","الصفات"};
	
	@Override		
	  protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
			setContentView(R.layout.lesson_words);
			final Typeface face=Typeface.createFromAsset(getAssets(), "mokhtar_bold.ttf");
			mInterstitialAd = new InterstitialAd(getApplicationContext());
		    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		    AdRequest ad=new AdRequest.Builder().build();
		    mInterstitialAd.loadAd(ad);
			TextView textView=findViewById(R.id.textView2);
			  ListView listView=findViewById(R.id.listView);
			// lessonId defaults to 0 when the extra is absent, which selects the first title.
			textView.setText(lessonsNames[getIntent().getIntExtra("lessonId",0)]);
			textView.setTypeface(face);
			Button back=findViewById(R.id.button3);   
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// An initial player exists so that the first row tap can call release() on it before
			// creating the clip player.
			songPlayer=new MediaPlayer();
		  ArrayList<phrase> list=new ArrayList<phrase>();
		  
		  try
		  {
		 // The whole asset is read into one string, line by line with newlines restored, because
		 // JSONArray parses a complete text.
		 InputStream is=getAssets().open("data.txt");
		 BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
           StringBuilder sb = new StringBuilder();
          String line = null;
           while ((line = reader.readLine()) != null)            
          sb.append(line + "\n");
           reader.close();
           String str=sb.toString();
           JSONArray jsonArray=new JSONArray(str);
           
           for(int i=0;i<jsonArray.length();i++)
           {
        	   JSONObject jsonObject=jsonArray.getJSONObject(i);
        // lesson_id in the data is one-based while the extra is zero-based: lessonId 2 shows
        // lessonsNames[2] and keeps only objects with lesson_id 3, in file order.
        if(jsonObject.getInt("lesson_id")==getIntent().getIntExtra("lessonId",0)+1)
        {
           phrase newPhrase=new phrase();
            // en is the text shown in the list.
            newPhrase.fr=jsonObject.getString("fr");
             newPhrase.en=jsonObject.getString("en");
             // A missing key makes getInt or getString throw JSONException, which jumps to the
             // toast below and leaves the list without an adapter.
             newPhrase.id=jsonObject.getInt("id");
            list.add(newPhrase);            
            }
           }                      
          
      // The adapter is set only when the whole file parsed; an IO or JSON failure shows the
      // exception text in a toast and the list stays empty.
      listView.setAdapter(new listAdapter(LessonWords.this, list));
		  }
		  catch(IOException e)
		  { Toast.makeText(LessonWords.this, e.toString(), Toast.LENGTH_LONG).show(); }
		  catch(JSONException e)
		  {Toast.makeText(LessonWords.this, e.toString(), Toast.LENGTH_LONG).show();}
		  
	  }   
	      /**
	       * Builds one row per phrase and opens the player dialog for a tapped row;
	       * currentPosition is shared by every dialog it creates.
	       */
	      class listAdapter extends BaseAdapter
	      {
	    	  ArrayList<phrase>  list=new ArrayList<phrase>();
	    	  
	    	  Context ctx;
	    	  /**
	    	   * Keeps the caller's list in place of the empty list created above; ctx is used to
	    	   * inflate rows and to create players.
	    	   */
	    	  public listAdapter(Context ctx,ArrayList list)
	    	  {
	    		  this.ctx=ctx;
	    		  this.list=list;
	    		  
	    		  }

				@Override
				public int getCount() {
					return list.size();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}
				/**
				 * Index of the phrase shown in the open dialog; a row tap sets it, and next and
				 * previous move it within 0 to size-1.
				 */
				int currentPosition;
				// cleared once a clip has played to the end
				boolean flag=true;
				
				
				public View getView(final int position, View convertView, ViewGroup parent) {
					LayoutInflater inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// A fresh row view is inflated on every call; convertView is not reused.
					View view=inflater.inflate(R.layout.single_word, parent, false);
		       		TextView textView=view.findViewById(R.id.textView3);
					textView.setText(list.get(position).en);
					
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {currentPosition=position;
						final Typeface face=Typeface.createFromAsset(getAssets(), "mokhtar_bold.ttf");
						AlertDialog.Builder builder=new AlertDialog.Builder(LessonWords.this);
						 LayoutInflater layoutInflater 
					        = (LayoutInflater)getApplicationContext()
					        .getSystemService(LAYOUT_INFLATER_SERVICE);
					      final View playerView = layoutInflater.inflate(R.layout.player, null,false);
					      final Button next=playerView.findViewById(R.id.button2);
					      final Button previous=playerView.findViewById(R.id.button);
					      final TextView arHeader=playerView.findViewById(R.id.textView4);
					      arHeader.setTypeface(face);
					      final TextView frHeader=playerView.findViewById(R.id.textView5);				       
					      frHeader.setTypeface(face);
					      final ToggleButton play=playerView.findViewById(R.id.toggleButton);
					      final Button close=playerView.findViewById(R.id.close);
					      AdView mAdView = playerView.findViewById(R.id.adViewSingle);
					      AdRequest adRequest = new AdRequest.Builder().build();
					        mAdView.loadAd(adRequest);
					      // arHeader gets en and frHeader gets the French text.
					      arHeader.setText(list.get(currentPosition).en);
						frHeader.setText(list.get(currentPosition).fr);
					      // Clip resources are named f followed by the phrase id, so id 12
					      // resolves to raw resource f12 in this app's package.
					      Uri clipUri = Uri.parse("android.resource://"+getPackageName()+"/raw/f" +list.get(currentPosition).id);
					      // The old player is released before it is replaced, so only the newest
					      // player holds a clip; this new one is created but not started.
					      songPlayer.release();
					      songPlayer=MediaPlayer.create(ctx, clipUri);
					      // The listener is attached after this call, so unchecking here only
					      // resets the toggle and does not fire it.
					      play.setChecked(false);                 
					      play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							   if(isChecked)
							   {
								   play.setBackgroundResource(R.drawable.pause);
								   // The isPlaying checks keep a toggle change from restarting a
								   // clip that is already playing, or pausing one that is not.
								   if(!songPlayer.isPlaying())
							        songPlayer.start();                             
							   }
							   else
							    {
								play.setBackgroundResource(R.drawable.playbutton); 
							    if(songPlayer.isPlaying())
							     songPlayer.pause();			                        }
																
							   // The completion listener goes to whichever player songPlayer
							   // points at when the toggle changes.
							   songPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
							flag=false;					
							}
						});
							
						}
					});
					      close.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							// Closing ends the whole lesson activity, not just the dialog, then
							// shows the interstitial if it is ready.
							finish();
							if (mInterstitialAd.isLoaded()) {
					            mInterstitialAd.show();
					        }
								
							}
						});
					      next.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) { 
							  // At the last phrase next does nothing: with 5 phrases and
							  // currentPosition 4, the test 4 < 4 fails.
							  if(currentPosition<list.size()-1)
							  {                            	
								  ++currentPosition;                                              
								  
								arHeader.setText(list.get(currentPosition).en);
								frHeader.setText(list.get(currentPosition).fr);
							    songPlayer.release();
							    Uri clipUri = Uri.parse("android.resource://"+getPackageName()+"/raw/f" +list.get(currentPosition).id);
							      songPlayer=MediaPlayer.create(ctx, clipUri);
							      // Next starts the new clip at once; setChecked(true) below only
							      // syncs the toggle, and its listener then sees the clip playing
							      // and skips start.
							      songPlayer.start();  
							      songPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							    	  @Override
									public void onCompletion(MediaPlayer mp) {							                
								    flag=false;					
								  }
							}); play.setChecked(true);

								                               
								  }
							  
							}
						});
					      previous.setOnClickListener(new View.OnClickListener() { 
							@Override
							public void onClick(View v) {
								  // At the first phrase previous does nothing, mirroring the upper
								  // bound in next.
								  if(currentPosition>0)
								  {                            	
									  --currentPosition;                                              
									  
									arHeader.setText(list.get(currentPosition).en);
									frHeader.setText(list.get(currentPosition).fr);
								    songPlayer.release();
								    Uri clipUri = Uri.parse("android.resource://"+getPackageName()+"/raw/f" +list.get(currentPosition).id);
								      songPlayer=MediaPlayer.create(ctx, clipUri);
								      songPlayer.start();  
								      songPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									
									@Override
									public void onCompletion(MediaPlayer mp) {							                
									flag=false;					
									}
								}); 
								      play.setChecked(true);  

								                               
								}
								  
							}
							
						}); 
					      
					      
					        
					      builder.setView(playerView);
					      builder.show();
					      
						}
					});
					
					return view ;
				}
	      }
	      /**
	       * Shared by onCreate, every dialog and onDestroy; each replacement follows a release of
	       * the old player.
	       */
	      MediaPlayer songPlayer;
	      /**
	       * One phrase: en is shown in the list, fr is its French text, and id names its
	       * audio clip.
	       */
	      class phrase
	      {
	    	  public String en;
	    	  public int id;
	    	  public String fr;
	      }
	      @Override
	      protected void onDestroy() {
	    	super.onDestroy();
	    	// Releases whichever player was created last, which is the initial one if no row was
	    	// tapped.
	    	songPlayer.release();
	    	if (mInterstitialAd.isLoaded()) {
	            mInterstitialAd.show();
	    	}
	    } 
}
