/*
 * Lists saved routes as rows showing their from and to names, each with a delete icon. Taps are
 * passed out through two callbacks. The delete icon reports the row's position to DeleteRoute, and
 * the row itself passes its Route to ShowRoute. Both callbacks must be set before a tap, and
 * removing the route and refreshing the list are left to them.
 */
package com.beldalia.sun.toocle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Route;

import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.ViewHolder> {
    private List<Route> routeList;
    private Context context;
    public DeleteRoute deleteRoute;
    public ShowRoute   showRoute;

    public RouteAdapter(List<Route> routeList) {
        this.routeList = routeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // r and position are fixed at bind time, so the listeners keep referring to this route
        // until the row is bound again.
        final Route r = routeList.get(position);
        holder.route_from.setText(r.getFromName());
        holder.route_to.setText(r.getToName());
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the index is passed, so the callback must look the route up in its own
                // list.
                deleteRoute.delete(position);
            }
        });

        // The whole row opens the route, while the delete icon has its own listener set above.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showRoute.show(r);
            }
        });
    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView route_from, route_to;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            // Keeps the root view so a tap anywhere on the row can be handled.
            view = itemView;
            route_from = (TextView) view.findViewById(R.id.route_from);
            route_to = (TextView) view.findViewById(R.id.route_to);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    public interface DeleteRoute {
        void delete(int position);
    }

    public interface ShowRoute {
        void show(Route route);
    }

    public void setDeleteRoute(DeleteRoute deleteRoute) {
        this.deleteRoute = deleteRoute;
    }

    public void setShowRoute(ShowRoute showRoute) {
        this.showRoute = showRoute;
    }
}
