/*
 * Shows the user's stored personal details and opens an editor screen when the edit button is
 * tapped. Each start binds the text views, wires up the button, and fills the views from the first
 * row of the local T_PersonalInformation table. Because the read happens in onStart, details
 * changed while the editor was on top appear once this fragment starts again.
 */
package cn.evmerix.ResideMenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.Activity.Data_EditorActivity;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach. The database helper and the editor intent both need it, so neither may be
     * used before attachment.
     */
    private Activity activity;

    private TextView nameView;
    private TextView genderView;
    private TextView idCardView;
    private TextView phoneView;
    private TextView emailView;
    private TextView addressView;
    private Button editButton;
    private List<PersonalInfo> personalInfoList = new ArrayList<PersonalInfo>();

    /**
     * startEditor  启动编辑资料界面
     */
    private void startEditor() {
        Intent intent = new Intent();

        intent.setClass(activity, Data_EditorActivity.class);

        // Started through the fragment with request code 0, so any result comes back to this
        // fragment rather than the host activity.
        startActivityForResult(intent ,0);
    }

    public PersonalInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_right_menu_personal, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        View parentView=getView();

        nameView=(TextView)parentView.findViewById(R.id.Name_Text);
        genderView=(TextView)parentView.findViewById(R.id.Gender_Text);
        idCardView=(TextView)parentView.findViewById(R.id.IDCard_Text);
        phoneView=(TextView)parentView.findViewById(R.id.Phone_Text);
        emailView=(TextView)parentView.findViewById(R.id.Email_Text);
        addressView=(TextView)parentView.findViewById(R.id.Address_Text);
        editButton=(Button)parentView.findViewById(R.id.Pic_btn_data);
        editButton.setOnClickListener(this);

        loadPersonalInfo();

        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Only the edit button is registered with this listener. Any other id matches no case and
        // nothing happens.
        switch(v.getId()){
            case R.id.Pic_btn_data:
                startEditor();
        }
    }

    public void loadPersonalInfo(){
        DatabaseHelper helper=new DatabaseHelper(activity);

        // The query returns all rows but only the first is shown. With no rows, every view keeps
        // its current text.
        personalInfoList=helper.queryPersonalInfo("select * from T_PersonalInformation",null);

        if(personalInfoList.size()>0){
            PersonalInfo item=personalInfoList.get(0);

            nameView.setText(item.getName());
            // Gender code "1" shows 男; every other value shows 女.
            if(item.getGender().equals("1")){
                genderView.setText("男");
            }else{
                genderView.setText("女");
            }
            idCardView.setText(item.getIdCard());
            phoneView.setText(item.getPhone());
            emailView.setText(item.getEmail());
            addressView.setText(item.getAddress());
            addressView.invalidate();
        }
    }
}
