/*
 * Lists translation entries as cards showing each entry's Original text, and opens
 * TraduccionActivity for the tapped one with its Original and Traduccion as intent extras. Each
 * holder keeps the entry it was last bound to. The click listener, set once in the holder's
 * constructor, reads that entry, so a recycled card opens the row it currently shows.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.TraduccionActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TraduccionBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

import java.util.List;

public class TraduccionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TraduccionBE> lstTraduccionBE;
    private Activity activity;

    /**
     * Keeps the caller's list by reference, so the adapter shows the list's contents as they are
     * when rows are bound.
     */
    public TraduccionAdapter(Activity activity, List<TraduccionBE> lstTraduccionBE)
    {
        this.lstTraduccionBE = lstTraduccionBE;
        this.activity = activity;
    }

    @Override
    public TraduccionViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.card_view_traduccion, parent,false);
        return new TraduccionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TraduccionViewHolder) {
            TraduccionBE traduccionBE = lstTraduccionBE.get(position);
            TraduccionViewHolder viewHolderDetalles = (TraduccionViewHolder) holder;
            // Storing the entry on the holder lets its click listener send the data of the row it
            // currently shows.
            viewHolderDetalles.traduccionBE = traduccionBE;
            viewHolderDetalles.tvTexto.setText(traduccionBE.Original);
        }
    }

    @Override
    public int getItemCount() {
        return lstTraduccionBE.size();
    }

    public interface OnClickListener {
        public void onClick(int position, boolean isLongClick);
    }

    private class TraduccionViewHolder extends RecyclerView.ViewHolder {
        private TraduccionBE traduccionBE;
        private TextView tvTexto;

        TraduccionViewHolder(View view) {
            super(view);
            tvTexto = view.findViewById(R.id.tvtexto);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, TraduccionActivity.class);
                    intent.putExtra("Original", traduccionBE.Original);
                    intent.putExtra("Traduccion", traduccionBE.Traduccion);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
