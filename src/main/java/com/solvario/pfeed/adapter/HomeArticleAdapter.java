/*
 * Turns each ArticleBean into a list row that shows its title and description, and reuses the row
 * view the list passes in when there is one.
 */
package com.solvario.pfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.ArticleBean;
import com.peltatec.base.PeltaTecListAdapter;

/**
 * Article rows of the home tab: title and description; a tap opens the article's url (HomeFragment).
 */
public class HomeArticleAdapter extends PeltaTecListAdapter<ArticleBean> {

    public HomeArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when nothing is recycled; a reused row just gets new text, so both fields
        // have to be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_article_list_item, parent, false);
        }
        ArticleBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(bean.title);
        ((TextView) convertView.findViewById(R.id.desc)).setText(bean.desc);
        return convertView;
    }
}
