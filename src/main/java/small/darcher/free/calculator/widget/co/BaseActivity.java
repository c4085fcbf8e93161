/*
 * Supplies an options menu from main_menu and the handlers for its items. Two items open store
 * URIs with ACTION_VIEW and show a toast when no app can handle them; the third shows managed
 * dialog 1. onCreateDialog builds dialog 1 (titled about2) and dialog 5 (titled info1) by
 * inflating a layout into an AlertDialog, through two pairs of private helpers that differ only in
 * layout and title.
 */
package small.darcher.free.calculator.widget.co;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

public class BaseActivity extends Activity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itemAddButton:                
            	 Intent searchIntent = new Intent(Intent.ACTION_VIEW);
                 Uri data = Uri.parse("market://search?q=pub:ExamplePublisher");
                 searchIntent.setData(data);
                 try {
                     startActivity(searchIntent);
                 } catch (ActivityNotFoundException e) {
                     Toast.makeText(getApplicationContext(), "No app store found", Toast.LENGTH_SHORT).show();
                 }
                 break;
              
            case R.id.itemDelButton:
                // With managed dialogs the framework calls onCreateDialog(1) on the first show and
                // reuses that dialog afterwards.
                showDialog(1);
                break;
            case R.id.itemDelFav:
                Intent intent = new Intent(Intent.ACTION_VIEW); 
                intent.setData(Uri.parse("market://details?id=example.calculator.widget")); 
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No app store found", Toast.LENGTH_SHORT).show();
                }
                              
                break;
            default:
                break;
        }
        // True is returned for every item, including unknown ids, so the event is always consumed
        // here.
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            return createCustomAlertDialog();
        }
        if (id == 5) {
            return info();
        }
        // Any id other than 1 or 5 yields no dialog.
        return null;
    }

    private Dialog info() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getinfo();
        dialogBuilder.setView(layout);
        dialogBuilder.setTitle(getString(R.string.info1));
        return dialogBuilder.create();
    }


    private View getinfo() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // The root is looked up in this activity's view tree. If it is null, the inflated layout
        // itself is returned; otherwise the layout is attached to that root and the root is
        // returned.
        return inflater.inflate(R.layout.dialog2,
                findViewById(R.id.layout_root));
    }


    private Dialog createCustomAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getCustomDialogLayout();
        dialogBuilder.setView(layout);
        dialogBuilder.setTitle(getString(R.string.about2));
        return dialogBuilder.create();
    }

    private View getCustomDialogLayout() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.dialog,
                findViewById(R.id.layout_root));
    }


}
