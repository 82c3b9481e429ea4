/*
 * Edits a camera group. The "edit_type" extra picks the mode: 1 renames or deletes an existing
 * group, and any other value creates one. In create mode the bottom button checks the name is
 * non-blank and absent from CidGroupAdapter.group_List, then returns it in the result without
 * writing to GroupDatabase. In edit mode the title-bar option renames through GroupDatabase, and
 * the bottom button asks before deleting. The keyboard is opened on the name field half a second
 * after creation.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.selvavan.global.angelaeyes.viewer.adapter.CidGroupAdapter;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.Group;

import app.avs.cache.GroupDatabase;

/**
 * 创建群组 页面 
 */
public class EditGroupNameSetting extends BaseActivity{
	EditText group_name_edit;
	Button create_group_btn;
	/**
	 * String resource for the title-bar option: save in edit mode, cancel otherwise.
	 */
	int opt_values;
	InputMethodManager  imm;
	GroupDatabase cidGroupDAO;
	int editType;
	int groupId;
	String groupName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_group_setting);
		editType = getIntent().getIntExtra("edit_type", 0);
		if (editType==1) {
			opt_values = R.string.save_btn;
		}else{
			opt_values = R.string.cancel_btn;
		}
		customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.more_group_name_title, R.string.back_nav_item, opt_values, 0);		
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			cidGroupDAO=GroupDatabase.getInstance(this);
		group_name_edit = (EditText)this.findViewById(R.id.group_name_edit);
		// With no "groupId" extra this is 0, and rename or delete then targets group 0.
		groupId = getIntent().getIntExtra("groupId", 0);
		groupName = getIntent().getStringExtra("groupName");
		group_name_edit.setText(groupName);
		// Puts the cursor after the existing name; a missing "groupName" extra leaves the field
		// empty and the cursor at 0.
		group_name_edit.setSelection(group_name_edit.getText().toString().length());
		create_group_btn = (Button)this.findViewById(R.id.create_group_btn);
		if (editType == 1) {
			create_group_btn.setText(R.string.more_group_name_delete_btn_title);
		}
		create_group_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//创建分组
				if (editType == 0) {
					//保存自定义分组
					String  groupName = group_name_edit.getText().toString().trim();
					// 组名不能为空
					if(ViewerUtils.isBlank(groupName)){
						return;
					}
					// Compared with exact, case-sensitive equality against the in-memory group
					// list.
					if(!isRepeat(groupName)){
					EditGroupNameSetting.this.setResult(RESULT_OK, new Intent().putExtra("groupName",groupName));
					    showToast(R.string.more_group_create_success_alert);
					finish();
					}else{
						openDialogMessage(R.string.alert_title, 
								getString(R.string.more_group_name_exist_alert));
					}
					
				}else{
					deleteGroupMessage();
					
				}
				// A blank name returns above, so the keyboard stays open in that case.
				imm.hideSoftInputFromWindow(group_name_edit.getWindowToken(), 0);	
			}
		});
		findViewById(R.id.opt_linlayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (editType == 1) {
					String  groupName = group_name_edit.getText().toString().trim();
					// 组名不能为空
					if(ViewerUtils.isBlank(groupName)){
						group_name_edit.setFocusableInTouchMode(true);
						group_name_edit.requestFocus();
						imm.showSoftInput(group_name_edit, 0);
						return;
					}
					//组名重复时，提示并不保存
					if(isRepeat(groupName)&&!groupName.equals(EditGroupNameSetting.this.groupName)){
							openDialogMessage(R.string.alert_title, 
								getString(R.string.more_group_name_exist_alert));
	                        return;
	                    }else{
						// If the rename fails no result is set, so the caller sees RESULT_CANCELED
						// while the screen still closes.
						if(cidGroupDAO.renameGroup(groupId, groupName)){
							EditGroupNameSetting.this.showToast(R.string.more_group_edit_name_success_alert);
							setResult(RESULT_OK);
						} 	
	                    }
				}else{
					// In create mode the title-bar option only cancels.
					setResult(RESULT_CANCELED);
				}
				finish();
				return;
			}
		});
		// Soft input usually fails before the window has focus, so focus and keyboard are
		// requested after a delay.
		new Handler().postDelayed(new Runnable(){
	            public void run() {
	          //编辑组名进入时，编辑的默认组名能自动获得焦点   
	         	group_name_edit.setFocusableInTouchMode(true);      		
	    		group_name_edit.requestFocus();
	    		imm.showSoftInput(group_name_edit, 0);
	            }    
	        }, 500);
	}
	
	//弹出提示对话框
  private void deleteGroupMessage() {
	  
     AlertDialog.Builder builder = new AlertDialog.Builder(this);
     builder.setTitle(R.string.alert_title);
     builder.setMessage(R.string.more_group_delete_alert_message);
     builder.setCancelable(true);
     builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) { 
	       builder.create().dismiss();
        }
     });
     builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
	       builder.create().dismiss();
		    
			// The screen closes even when deletion fails, and RESULT_OK is set only when it
			// succeeds.
			if(cidGroupDAO.deleteGroup(groupId)){
	                showToast(R.string.warnning_delete_success);
	                setResult(RESULT_OK);
			}
			finish();	
        }
      });
     builder.show(); 
  }
  
  /**
   * Scans the whole shared group list and returns true on the first exact match.
   */
  private boolean isRepeat(String groupName){
	    for (Group group : CidGroupAdapter.group_List) {
	    	if(group.getGroupName().equals(groupName)){
	    		return true;
	    	}
		}
	      return false;
	  }
}
