/*
 * Renders each DBHistoryItem as a row showing its date and its equation and result joined with " =
 * ", with both sides passed through WidgetProvider3.PrepareToSeparate. Recycled rows keep their
 * TextViews in an ItemHolder tag, so findViewById runs only when a row is first inflated.
 */
package small.darcher.free.calculator.widget.co;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class HistoryRowAdapter extends ArrayAdapter<DBHistoryItem>
{
	Context context; 
	int layoutResourceId;    
	DBHistoryItem data[] = null;
	
	public HistoryRowAdapter(Context context, int layoutResourceId, DBHistoryItem[] data) {
	    super(context, layoutResourceId, data);
	    this.layoutResourceId = layoutResourceId;
	    this.context = context;
	    this.data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View row = convertView;
	    ItemHolder holder = null;
	    
	    if(row == null)
	    {
	        // The cast requires the adapter's context to be an Activity; History passes itself.
	        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	        row = inflater.inflate(layoutResourceId, parent, false);
	        
	        holder = new ItemHolder();
	        holder.txtDate = row.findViewById(R.id.dateItem);
	        holder.txtQuotientandResult = row.findViewById(R.id.qutientandresult);
	        
	        row.setTag(holder);
	    }
	    else
	    {
	        holder = (ItemHolder)row.getTag();
	    }
	    
	    // Reads the same array that was given to the ArrayAdapter constructor, so positions follow
	    // the caller's order.
	    DBHistoryItem item = data[position];
	    holder.txtDate.setText(item.getDate());
	    
	    String all = WidgetProvider3.PrepareToSeparate(getContext(),item.getEquation())+
	    " = "+WidgetProvider3.PrepareToSeparate(getContext(),item.getResult());
	    
	    holder.txtQuotientandResult.setText(all);
	    
	    return row;
	}
	
	static class ItemHolder
	{
	    TextView txtDate;
	    TextView txtQuotientandResult;
	}
}
