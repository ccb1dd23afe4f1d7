/*
 * Shows a product catalogue web page inside the app, with a back button. onCreate first applies
 * the locale chosen by BaseCommand.ilanguageflag to the app resources and relabels the back
 * button. It then sets up the WebView and loads a catalogue address picked by the same flag.
 */
package com.welvovio.H264;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.welvovio.command.BaseCommand;
import com.welvovio.lilinviewer.R;

import java.util.Locale;

public class ProductSelectorActivity extends Activity
{
	Button btn_Back;
    WebView mWebView;
    String url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.product_selector);
 
        btn_Back = (Button) findViewById(R.id.btn_Back);  
        btn_Back.setOnClickListener(new button_listener());
        setLanguage();
        
    	mWebView = (WebView)findViewById(R.id.webView);
  	    mWebView.setWebViewClient(mWebViewClient);
  	    // Scale 1, together with overview mode and a wide viewport, lets the page zoom out to fit
  	    // the screen width.
  	    mWebView.setInitialScale(1);
  	    mWebView.getSettings().setLoadWithOverviewMode(true);
  	    mWebView.getSettings().setUseWideViewPort(true);
  	    mWebView.getSettings().setJavaScriptEnabled(true);  
  	    url = "http://www.product-catalog.example/en/filter";  	    
  	  	// Flags 5 and 8, and any value without a case, keep the English address set just above.
  	  	switch (BaseCommand.ilanguageflag) {
			case 0:// English
				url = "http://www.product-catalog.example/en/filter";
				break;
			case 1:
				url = "http://www.product-catalog.example/tw/filter";
				break;
			case 2:
				url = "http://www.product-catalog.example/fr/filter";
				break;
			case 3:
				url = "http://www.product-catalog.example/es/filter";
				break;
			case 4:
				url = "http://www.product-catalog.example/it/filter";
				break;
			case 5:// Turkish
				break;
			case 6:
				url = "http://www.product-catalog.example/cn/filter";
				break;
			case 7:
				url = "http://www.product-catalog.example/de/filter";
				break;
			case 8:// Arab.
				break;
		}  	
  	    mWebView.loadUrl(url);  
    }
    
    /**
     * Loads each clicked link in this same WebView and returns true to mark the request as
     * handled.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           view.loadUrl(url);
           return true;
        }
    };
    
	/**
	 * Changes the locale in the Resources configuration in place and applies it, so strings read
	 * afterwards come from that locale's resources.
	 */
	public void switchLanguage(Locale l) {
		Resources r = getResources();
		Configuration c = r.getConfiguration();
		DisplayMetrics d = r.getDisplayMetrics();
		c.locale = l;
		r.updateConfiguration(c, d);
	}

	/**
	 * Each flag from 0 to 8 maps to one locale, and any other value changes nothing. refresh runs
	 * in every case, so the back button text is reloaded.
	 */
	private void setLanguage() {
		switch (BaseCommand.ilanguageflag) {
		case 0:// English
			switchLanguage(Locale.ENGLISH);
			break;
		case 1:// Traditional Chinese
			switchLanguage(Locale.TAIWAN);
			break;
		case 2:// French
			switchLanguage(Locale.FRANCE);
			break;
		case 3:// Spanish
			Locale spanish = new Locale("es", "ES");
			switchLanguage(spanish);
			break;
		case 4:// Italian
			switchLanguage(Locale.ITALY);
			break;
		case 5:// Turkish
			Locale turkish = new Locale("tr", "TR");
			switchLanguage(turkish);
			break;
		case 6:// Simplified Chinese
			switchLanguage(Locale.CHINA);
			break;
		case 7:// German
			Locale deutsch = new Locale("de", "DE");
			switchLanguage(deutsch);
			break;
		case 8:// Arab.
			Locale arab = new Locale("ar", "EG");
			switchLanguage(arab);
			break;
		}
		refresh();
	}

	void refresh() {
		// Re-reads the label after a locale switch, since the text set from the layout was
		// resolved before the switch.
		btn_Back.setText(getResources().getText(R.string.F2_btn_Back));
	}
    
	//Button Listener
    private class button_listener implements OnClickListener {
        public void onClick(View v)
        {
            switch( v.getId() ) {

                case R.id.btn_Back:
                	finish();
                    break;
            }
        }
    }
}
