/*
 * Shows a list of rates in RecyclerView cells inflated from rate_row, writing each rate's Backage
 * and Amount into two text views. The list is kept by reference and nothing here watches it, so
 * after changing it the caller must call a notify method.
 */
package dravatix.tabaarak.com.Waafi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import dravatix.tabaarak.com.Waafi.R;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;

/**
 * The rate grid: each cell shows a rate's package and amount.
 */
public class RateAdapter extends RecyclerView.Adapter<RateAdapter.ViewHolder> {
    private final Context context;
    private final List<GetRates.Data> rates;

    // compID names the company that the rows belong to; the rows themselves carry it too.
    public RateAdapter(Context context, List<GetRates.Data> rates, String compID) {
        this.context = context;
        this.rates = rates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rate_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1 and is used directly as the list index.
        holder.backage.setText(rates.get(position).getBackage());
        holder.amount.setText(rates.get(position).getAmount());
    }

    @Override
    public int getItemCount() {
        return rates.size();
    }

    /**
     * Finds the two text views once per inflated row, so rebinding a recycled row does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView backage, amount;

        ViewHolder(View view) {
            super(view);
            backage = view.findViewById(R.id.backage);
            amount = view.findViewById(R.id.amount);
        }
    }
}
