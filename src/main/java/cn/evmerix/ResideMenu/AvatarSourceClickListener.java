/*
 * A click listener shared by the avatar popup's buttons. It switches on the clicked view's id and
 * launches either a camera capture or a gallery pick. Each result comes back to MenuActivity under
 * its own request code.
 */
package cn.evmerix.ResideMenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.evmerix.aishangtixue.R;

import java.io.File;

/**
 * Buttons of the avatar popup. The camera writes /xiaoma.jpg on external storage and the gallery
 * returns the picked picture's Uri; MenuActivity.onActivityResult crops either. Every button
 * closes the popup.
 */
class AvatarSourceClickListener
	implements android.view.View.OnClickListener
{

	final MenuActivity activity;

	@Override
	public void onClick(View v)
	{
		// Dismissed before the switch, so the popup closes even for ids the switch ignores.
		activity.imageHelper.dismiss();
		switch(v.getId())
		{
		case R.id.btn_take_photo:
			// onActivityResult crops the /xiaoma.jpg file under this request code.
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Every capture writes to this same fixed file, which is where the picture is found
			// afterwards.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg")));
			activity.startActivityForResult(camera, MenuActivity.SELECT_PIC_BY_TAKE_PHOTO);
			break;

		case R.id.btn_pick_photo:
			// onActivityResult crops data.getData() under this request code.
			Intent gallery = new Intent(Intent.ACTION_PICK, null);
			// Limits the picker to external-storage images of any image type.
			gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(gallery, MenuActivity.SELECT_PIC_BY_PICK_PHOTO);
			break;

		default:
			// Any other id only closes the popup.
			break;
		}
	}

	AvatarSourceClickListener(MenuActivity activity)
	{
		this.activity = activity;
	}
}
