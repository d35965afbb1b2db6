package com.biz.viewholder;

import android.view.View;

/**
 * Declares the contract shared by the tag-selection holders: read the current selection and clear
 * it.
 */
public abstract class TagSelectBaseViewHolder extends CommonViewHolder{

	public TagSelectBaseViewHolder(View itemView) {
		super(itemView);
	}
	public abstract Object getSelected();
	public abstract void reset();

}
