/*
 * Hosts a photo-collage editor. A background task decodes the image named by the launching Intent,
 * and the result becomes the first shape: a photo cut to a mask and placed in editLayout. The user
 * can add up to 3 shape photos through gallery, crop and addShape; stickers and text go into
 * stickerLayout; frames, mask shapes and effects can also be changed. Each shape is recorded in
 * the static SessionData.shapeItems list under its view id. Tapping a shape sets selectedViewId
 * and imageSelected, and the shape and effect handlers use that pair to find the item to redraw.
 * Confirming merges both layouts into SessionData.finalImage and opens FinalActivity.
 */
package bma.apps.studio.skull.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bma.apps.studio.skull.ShapeUtils.ShapeItem;
import bma.apps.studio.skull.ShapeUtils.ShapeView;
import bma.apps.studio.skull.StickUtils.ClipArt;
import bma.apps.studio.skull.StickUtils.StickerTextView;
import bma.apps.studio.skull.StickUtils.StickerView;
import bma.apps.studio.rainbowrose.utils.BitmapUtils;
import bma.apps.studio.skull.utils.PathUtils;
import bma.apps.studio.skull.utils.ResourceIds;
import bma.apps.studio.skull.utils.SessionData;
import bma.apps.studio.tiger.R;

import com.bumptech.glide.Glide;
import com.lyrebirdstudio.lyrebirdlibrary.EffectData;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.EffectListAdapter;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.ToastHelper;

public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    ImageView frameImage, backButton;
    LinearLayout addButton, shapeButton, frameButton, effectButton, stickerButton, textButton;
    ImageView confirmButton,shapeBackButton, frameBackButton, effectBackButton;
    RelativeLayout editLayout, stickerLayout;
    LinearLayout effectMenu, navigationMenu, shapeMenu, frameMenu;
    RecyclerView shapeRecycler, frameRecycler, effectRecycler;
    ShapeAdapter shapeAdapter;
    FrameAdapter frameAdapter;
    EffectListAdapter effectAdapter;
    Activity activity;
    /**
     * Index into ResourceIds.frames that is applied once, when the first image has loaded; later
     * frame picks are tracked in selectedFrameIndex instead.
     */
    int selectedFrame = 0;
    /**
     * Mask index given to every newly added shape; it is not reassigned in this class, so each new
     * shape starts with mask 0.
     */
    int shapeIndex = 0;
    /**
     * Shape ids are pre-incremented, so the first shape gets id 1, and ShapeItem ids must match
     * them. Clip art and text ids are post-incremented, so they start at 0.
     */
    int shapeIdCounter = 0, clipArtIdCounter = 0, textIdCounter = 0;
    /**
     * selectedViewId holds the id of the ShapeView tapped last, or -1 after the background was
     * tapped. selectedShapeIndex mirrors that shape's mask index.
     */
    int selectedViewId = 0, selectedShapeIndex = 0, selectedFrameIndex = 0;
    /**
     * Each flag becomes true once an item of its kind is added; refreshSelection does nothing
     * until at least one of them is set.
     */
    boolean shapeAdded = false, clipArtAdded = false, textAdded = false;
    /**
     * True only after a ShapeView is tapped. Both the shape and effect menus, and their item
     * clicks, refuse to act while this is false.
     */
    boolean imageSelected = false;
    ShapeView shapeView;
    StickerTextView textSticker;
    ClipArt clipArt;
    Uri imageUri;
    int effectIntensity;
    /**
     * sourceBitmap is the original, unfiltered bitmap of the shape added or tapped last.
     * effectSourceBitmap is a fresh copy of it for each effect, so effects replace one another
     * instead of stacking.
     */
    Bitmap sourceBitmap, stickerBitmap, effectSourceBitmap;
    /**
     * Results of the most recent createMaskedBitmap call. The method returns the maskBitmap field
     * itself, so callers drop these references after they have placed the bitmap in a view.
     */
    Bitmap maskBitmap, scaledMask;
    /**
     * Its progress is passed straight to Drawable.setAlpha whenever a shape's bitmap is redrawn.
     */
    SeekBar opacitySeekBar;
    LinearLayout opacityShapeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so that the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // Views must be bound before anything below, and before the load task's callbacks, uses
        // the fields.
        initViews();
        activity = this;
        // Any exception while reading the extra or starting the load is only logged, which leaves
        // the editor without a first shape.
        try {
            Intent i = getIntent();
            if(i != null){
                imageUri = Uri.parse(i.getStringExtra("FINAL_URI"));

                // Decoding runs off the main thread. Once it finishes, onImageLoaded adds the
                // first shape and attaches all three adapters.
                new LoadImageTask(imageUri).execute();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Only layout managers are set here; the recyclers get their adapters in onImageLoaded,
        // after a bitmap exists.
        LinearLayoutManager panelHorizontalManage = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager frameHorizontalManage = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        shapeRecycler.setLayoutManager(panelHorizontalManage);
        frameRecycler.setLayoutManager(frameHorizontalManage);
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(this);
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(effectLayoutManager);

    }

    /**
     * Binds every view field and registers this activity as the click listener for the navigation
     * buttons, the three menu back buttons, the menu containers and editLayout. Handling is
     * centralised in onClick.
     */
    private void initViews(){
        frameImage = (ImageView)findViewById(R.id.imageFrame);
        editLayout = (RelativeLayout) findViewById(R.id.relative_edit);
        stickerLayout = (RelativeLayout) findViewById(R.id.relative_stickerview);
        frameRecycler = (RecyclerView)findViewById(R.id.recyclerViewFrame);
        shapeRecycler = (RecyclerView)findViewById(R.id.recyclerViewShape);
        effectRecycler = (RecyclerView)findViewById(R.id.recyclerViewEffect);

        navigationMenu = (LinearLayout) findViewById(R.id.layout_navigation_menu);
        shapeMenu = (LinearLayout) findViewById(R.id.layout_shape);
        frameMenu = (LinearLayout) findViewById(R.id.layout_frame);
        effectMenu = (LinearLayout) findViewById(R.id.layout_effect);
        opacityShapeLayout = (LinearLayout) findViewById(R.id.layout_opacity_shape);
        addButton = (LinearLayout) findViewById(R.id.btn_addNAVMENU);
        shapeButton = (LinearLayout) findViewById(R.id.btn_shapeNAVMENU);
        frameButton = (LinearLayout) findViewById(R.id.btn_frameNAVMENU);
        effectButton = (LinearLayout) findViewById(R.id.btn_effectNAVMENU);
        stickerButton = (LinearLayout) findViewById(R.id.btn_stickerNAVMENU);
        textButton = (LinearLayout) findViewById(R.id.btn_textNAVMENU);
        confirmButton = (ImageView) findViewById(R.id.btn_confirmNAVMENU);
        backButton = (ImageView) findViewById(R.id.btn_back);
        shapeBackButton = (ImageView) findViewById(R.id.btn_back_shape);
        frameBackButton = (ImageView) findViewById(R.id.btn_back_frame);
        effectBackButton = (ImageView) findViewById(R.id.btn_back_effect);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_opacity_shape);

        addButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shapeBackButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        effectBackButton.setOnClickListener(this);
        navigationMenu.setOnClickListener(this);
        shapeMenu.setOnClickListener(this);
        frameMenu.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Menu panels swap visibility with navigationMenu, so one of
        // them is shown at a time.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            // Each back button rewinds its list to the first item, hides its panel and shows the
            // navigation menu again.
            case R.id.btn_back_shape:
                shapeRecycler.scrollToPosition(0);
                shapeMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_frame:
                frameRecycler.scrollToPosition(0);
                frameMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_effect:
                effectRecycler.scrollToPosition(0);
                effectMenu.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_addNAVMENU:
                // Adding a photo clears the current selection first. At 3 shape items the add is
                // refused; otherwise the permission request leads to onPermissionsGranted, then
                // openGallery, then startCrop, and finally addShape.
                imageSelected = false;
                selectedShapeIndex = 0;

                if(SessionData.shapeItems.size() == 3){
                    ToastHelper.show(getApplicationContext(), "Sorry, you can't add more than " + 3 + " photos");
                }else{
                    checkPermissions();
                }

                break;
            case R.id.btn_shapeNAVMENU:
                // With a single child in editLayout the shape and effect menus are refused.
                // Otherwise a shape must already be tapped, because the menus act on
                // selectedViewId.
                if(editLayout.getChildCount() == 1){
                    Toast.makeText(getApplicationContext(),"Please Add More Shape",Toast.LENGTH_SHORT).show();
                }
                else{
                    if(imageSelected){
                        navigationMenu.setVisibility(View.GONE);
                        shapeMenu.setVisibility(View.VISIBLE);
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_frameNAVMENU:
                // Frames apply to the whole canvas, so this menu needs no selection.
                navigationMenu.setVisibility(View.GONE);
                frameMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_effectNAVMENU:
                if(editLayout.getChildCount() == 1){
                    Toast.makeText(getApplicationContext(),"Please Add More Shape",Toast.LENGTH_SHORT).show();
                }
                else{
                    if(imageSelected){
                        navigationMenu.setVisibility(View.GONE);
                        effectMenu.setVisibility(View.VISIBLE);
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_stickerNAVMENU:
                // The sticker picker replies under request code 3, which onActivityResult turns
                // into a clip art.
                Intent addSmileyIntent = new Intent(getApplicationContext(), SmileyActivity.class);
                startActivityForResult(addSmileyIntent, 3);
                break;
            case R.id.btn_textNAVMENU:
                // All controls are hidden before the text editor opens; its reply under request
                // code 2 becomes a text sticker.
                clearShapeSelection();
                clearClipArtSelection();
                clearStickerControls();
                Intent addTextIntent = new Intent(getApplicationContext(), AddtextActivity.class);
                startActivityForResult(addTextIntent, 2);
                break;
            case R.id.relative_edit:
                // Tapping the empty canvas deselects everything. The opacity panel closes, the
                // navigation menu returns unless the shape or frame menu is open, and
                // selectedViewId is set to -1, so the shape and effect handlers find no item.
                opacityShapeLayout.setVisibility(View.GONE);
                if(shapeMenu.getVisibility() == View.VISIBLE || frameMenu.getVisibility() == View.VISIBLE){
                    navigationMenu.setVisibility(View.GONE);
                }
                else{
                    navigationMenu.setVisibility(View.VISIBLE);
                }
                imageSelected = false;
                refreshSelection();
                setSelectedViewId(-1);
                break;
            case R.id.relative_stickerview:
                clearClipArtSelection();
                break;
            case R.id.btn_confirmNAVMENU:
                try {
                    // Asks for confirmation in a dialog that cannot be dismissed by tapping
                    // outside; only YES or CANCEL closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertNativeStyle);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View viewItem = inflater.inflate(R.layout.native_dialoglayout,null);
                    TextView alertTitle = (TextView) viewItem.findViewById(R.id.txt_titleAlert);
                    TextView alertMessage = (TextView) viewItem.findViewById(R.id.txt_titleMessage);

                    alertTitle.setText(R.string.native_confirmationtitle);
                    alertMessage.setText(R.string.native_confirmmessage);

                    builder.setView(viewItem);
                    builder.setCancelable(false);

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Selection handles are hidden before merging so that they are not
                            // drawn into the final image.
                            clearShapeSelection();
                            clearStickerControls();
                            clearClipArtSelection();
                            // The merged bitmap is stored statically, and FinalActivity is started
                            // right after it is set.
                            SessionData.finalImage = SessionData.mergeLayouts(editLayout, stickerLayout);
                            Intent finalIntent = new Intent(EditActivity.this, FinalActivity.class);
                            startActivity(finalIntent);
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the overlay with ResourceIds.frames[position]; position must be a valid index of
     * that array.
     */
    private void applyFrame(int position){
        frameImage.setImageResource(ResourceIds.frames[position]);
    }

    /**
     * Cuts img to the current mask, wraps the result in a new ShapeView in editLayout and records
     * a matching ShapeItem. The click listener set here later makes the shape the selection.
     */
    private void addShape(Bitmap img){
        clearShapeSelection();
        try {
            if (editLayout.getChildCount() != 0) {
                clearShapeSelection();
            }
            // The new photo becomes the effect source, so effects chosen before any tap apply to
            // this image.
            sourceBitmap = img;
            Bitmap shapeBitmap = createMaskedBitmap(shapeIndex, img);
            shapeView = new ShapeView(getApplicationContext(), shapeBitmap, opacitySeekBar, opacityShapeLayout, navigationMenu, shapeMenu, frameMenu, effectMenu);
            editLayout.addView(shapeView);
            // The id is assigned after the view is added. It is the only link between the view and
            // its ShapeItem, so both receive the same counter value.
            shapeIdCounter++;
            shapeView.setId(shapeIdCounter);
            ShapeItem shapeItem = new ShapeItem();
            shapeItem.setImageView(shapeView.getImageView());
            shapeItem.setId(shapeIdCounter);
            // The original and the current bitmap both start as img. Effects later replace only
            // the current bitmap, and the original stays as the clean base for the next effect.
            shapeItem.setOriginalBitmap(img);
            shapeItem.setShapeBitmap(shapeBitmap);
            shapeItem.setShapeIndex(shapeIndex);
            shapeItem.setBitmap(sourceBitmap);
            SessionData.shapeItems.add(shapeItem);
            shapeAdded = true;
            // Hides the controls of every existing item so that only the new one can be worked on.
            refreshSelection();
            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a shape marks it as selected for the shape and effect menus, and
                    // closes the opacity panel if it is open.
                    imageSelected = true;
                    refreshSelection();

                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }

                    // Searches by view id for this shape's item and restores its original bitmap
                    // and mask index. Ids are unique, so at most one item matches.
                    for (int i = 0; i < SessionData.shapeItems.size(); i++) {
                        if (SessionData.shapeItems.get(i).getId() == view.getId()) {
                            setSelectedViewId(view.getId());
                            ShapeItem item = SessionData.shapeItems.get(i);
                            sourceBitmap = item.getOriginalBitmap();
                            selectedShapeIndex = item.getShapeIndex();
                        }
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the effect list adapter; it does nothing while sourceBitmap is null, and
     * effectAdapter then stays null. Each selected effect is applied to a copy of the selected
     * shape's original bitmap, stored as that shape's current bitmap, re-masked and shown with the
     * seek bar's alpha.
     */
    public void applyEffect() {
        try {
            if (sourceBitmap != null) {
                // The working copy is created once here; this makes the non-null check inside the
                // listener pass on every later selection.
                if (effectSourceBitmap == null) {
                    effectSourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                // Effects are initialised lazily the first time the list is built.
                if (EffectFragment.effects == null) {
                    EffectFragment.initEffects();
                }

                effectAdapter = new EffectListAdapter(EffectData.items, new EffectListAdapter.OnEffectSelectedListener() {
                    @Override
                    public void onEffectSelected(int pos) {
                        // Uses the same guards as the effect menu button: more than one child in
                        // editLayout, a tapped shape, and a selected id other than -1.
                        int currentSelectedId = getSelectedViewId();
                        if(editLayout.getChildCount() == 1){
                            Toast.makeText(getApplicationContext(),"Please Add More Shape",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            if(imageSelected){
                                if(currentSelectedId != -1){
                                    for (int i = 0;i < SessionData.shapeItems.size(); i++) {
                                        if(SessionData.shapeItems.get(i).getId() == currentSelectedId){
                                            ShapeItem item = SessionData.shapeItems.get(i);

                                            if(effectSourceBitmap != null) {
                                                // Starts from a new mutable copy of the original so
                                                // that picking effect B after effect A gives B
                                                // alone, not A plus B.
                                                effectSourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                            }
                                            // Only positions up to 33 are run through
                                            // EffectFragment.applyEffect. A higher position stores
                                            // the plain copy, which reverts the shape to its
                                            // unfiltered photo.
                                            if(pos <= 33) {
                                                EffectFragment.applyEffect(pos, effectSourceBitmap);
                                            }

                                            // The filtered bitmap is saved on the item before
                                            // masking, so a later shape change in ShapeAdapter
                                            // re-masks the filtered image and keeps the effect.
                                            SessionData.shapeItems.get(i).setBitmap(effectSourceBitmap);
                                            stickerBitmap = createMaskedBitmap(item.getShapeIndex(), item.getBitmap());
                                            BitmapDrawable drw = new BitmapDrawable(getResources(), stickerBitmap);
                                            ImageView dstView = item.getImageView();
                                            dstView.setBackground(null);
                                            dstView.setBackground(drw);
                                            // The new drawable starts fully opaque, so the current
                                            // seek bar value is applied again to keep the shape's
                                            // transparency.
                                            dstView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            dstView.invalidate();
                                            // Only the field references are cleared; the view
                                            // still holds its drawable, which keeps the masked
                                            // bitmap alive.
                                            if(stickerBitmap != null){
                                                stickerBitmap = null;
                                                maskBitmap = null;
                                                scaledMask = null;
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);
                effectAdapter.setOnIntensityChangeListener(new EffectListAdapter.OnIntensityChangeListener() {
                    @Override
                    public void onIntensityChange(int i) {
                        // Stores the last intensity value the adapter reports.
                        effectIntensity = i;
                    }
                });
            }
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
    }

    /**
     * Opens the system image picker on external storage images; its result arrives under request
     * code 1 and goes to startCrop.
     */
    private void openGallery(){
        try {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageIntent.setType("image/*");
            startActivityForResult(pickImageIntent, 1);
        }catch (Exception ex){
            ex.printStackTrace();
            ToastHelper.show(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    public int getSelectedViewId() {
        return selectedViewId;
    }

    /**
     * -1 means that no shape is selected.
     */
    public void setSelectedViewId(int selectedViewId) {
        this.selectedViewId = selectedViewId;
    }

    /**
     * Hides the handles of each ShapeView in editLayout; children of other types are skipped.
     */
    public void clearShapeSelection(){
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView) {
                ShapeView layout = (ShapeView) editLayout.getChildAt(i);
                layout.hideControls();
            }
        }
    }

    // Cuts the source bitmap to the outline of the selected shape mask.
    private Bitmap createMaskedBitmap(int selectedShapeIndex, Bitmap source){
        // With a null source nothing is drawn, and whatever maskBitmap currently holds is
        // returned.
        if (source != null) {
            try {
                int width = source.getWidth();
                int height = source.getHeight();
                // The output has the source's size, so the mask is resized to it instead of the
                // other way round.
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // selectedShapeIndex must be a valid index of ResourceIds.shapeMasks. The mask is
                // stretched to the photo's exact size, so a 1000x1000 crop uses a 1000x1000 mask
                // whatever the resource's size.
                scaledMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), ResourceIds.shapeMasks[selectedShapeIndex]), width, height, true);
                Canvas canvas = new Canvas(maskBitmap);
                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the photo already on the canvas only where the mask is opaque and
                // scales its alpha by the mask's alpha. A mask pixel of alpha 0 makes that photo
                // pixel transparent; one of alpha 255 leaves it unchanged.
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The photo must be drawn first so that it is the destination the mask cuts into.
                canvas.drawBitmap(source, 0, 0, null);
                canvas.drawBitmap(scaledMask, 0, 0, maskPaint);
                // These paint changes come after both draws, so the bitmap being returned is not
                // affected by them.
                maskPaint.setXfermode(null);
                maskPaint.setStyle(Paint.Style.STROKE);
            }catch (OutOfMemoryError ex){
                ex.printStackTrace();
            }
        }
        return maskBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked gallery image goes to the crop screen first; only the cropped file becomes a
        // shape.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    startCrop(data.getData());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        else if (requestCode == 2) {
            // Missing extras fall back to defaults: black text, font and pattern index 0, and
            // pattern and gradient off.
            if (resultCode == RESULT_OK) {
                String text = data.getStringExtra("TEXT");
                int color = data.getIntExtra("TEXT_COLOR", 0);
                int style = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
                int patternPosition = data.getIntExtra("TEXT_PATTERN_POS", 0);
                boolean patternEnabled = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                int shaderPosition = data.getIntExtra("TEXT_SHADER_POS", 0);
                boolean shaderEnabled = data.getBooleanExtra("TEXT_SHADER_ENABLED", false);
                addText(text, color, style, patternPosition, patternEnabled, shaderPosition, shaderEnabled);
            }
        }
        else if (requestCode == 3) {
            // The category name and position are passed on to addSmiley, which turns them into a
            // drawable resource.
            if (resultCode == RESULT_OK) {
                String categoryName= data.getStringExtra("CATAGORY_NAME");
                int selectedSmiley = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
                addSmiley(categoryName, selectedSmiley);
            }
        }

        // Result of the crop screen started in startCrop
        if (requestCode == 203) {

            // The crop result is read before the result code is checked, so an error result is
            // also parsed.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = result.getUri();
                    // The crop output path is resolved to a file path and decoded, then added as a
                    // new shape. Any failure is only logged.
                    String path = PathUtils.resolvePath(getApplicationContext(), uri.getPath());
                    Bitmap bitmap = BitmapUtils.decodeFileUri(Uri.parse(path));
                    addShape(bitmap);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } else if (resultCode == 204) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps category names "1" to "8" to their smiley arrays and adds the chosen drawable as a clip
     * art. An unmatched name leaves smileyId null, and unboxing it for getDrawable throws; an
     * out-of-range position also throws. In both cases the catch logs the error and nothing is
     * added.
     */
    private void addSmiley(String categoryName, int imagePosition){
        try {
            Integer smileyId = null;
            if (categoryName.equalsIgnoreCase("1")) {
                smileyId = ResourceIds.smileyCategory1[imagePosition];
            } else if (categoryName.equalsIgnoreCase("2")) {
                smileyId = ResourceIds.smileyCategory2[imagePosition];
            } else if (categoryName.equalsIgnoreCase("3")) {
                smileyId = ResourceIds.smileyCategory3[imagePosition];
            } else if (categoryName.equalsIgnoreCase("4")) {
                smileyId = ResourceIds.smileyCategory4[imagePosition];
            } else if (categoryName.equalsIgnoreCase("5")) {
                smileyId = ResourceIds.smileyCategory5[imagePosition];
            }  else if (categoryName.equalsIgnoreCase("6")) {
                smileyId = ResourceIds.smileyCategory6[imagePosition];
            } else if (categoryName.equalsIgnoreCase("7")) {
                smileyId = ResourceIds.smileyCategory7[imagePosition];
            } else if (categoryName.equalsIgnoreCase("8")) {
                smileyId = ResourceIds.smileyCategory8[imagePosition];
            }

            final Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), smileyId);
            addClipArt(drawable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Hides the handles of each StickerView in stickerLayout, such as text stickers; exceptions
     * are only logged.
     */
    public void clearStickerControls() {
        try {
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                if (stickerLayout.getChildAt(i) instanceof StickerView) {
                    StickerView sticker = (StickerView) stickerLayout.getChildAt(i);
                    sticker.hideControls();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a text sticker from the editor's reply and adds it, centred, to stickerLayout.
     * typefaceIndex must be a valid index of SessionData.fontFiles, whose files are loaded from
     * the style/ folder of the assets; a bad index or missing font is caught and adds nothing.
     */
    private void addText(String text, int textColor, int typefaceIndex, int patternPosition, boolean patternEnabled, int shaderPosition, boolean shaderEnabled){
        try {
            textSticker = new StickerTextView(this, opacitySeekBar, opacityShapeLayout, navigationMenu, shapeMenu, frameMenu, effectMenu);
            textSticker.setText(text);
            textSticker.setTextColor(textColor);
            String typefacePath = "style/" + SessionData.fontFiles[typefaceIndex];
            Typeface textTypeface = Typeface.createFromAsset(getAssets(), typefacePath);
            textSticker.setTypeface(textTypeface);
            textSticker.setPatternShader(patternPosition, patternEnabled);
            textSticker.setGradientShader(shaderPosition, shaderEnabled);
            // Gives every text sticker a fixed starting size of 400 by 250 pixels, centred in the
            // sticker layer.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 250);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(textSticker, params);
            textSticker.setId(textIdCounter++);
            textAdded = true;
            // Adding or tapping text ends any shape selection, which disables the shape and effect
            // menus until a shape is tapped again.
            imageSelected = false;
            refreshSelection();
            textSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageSelected = false;

                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }

                    refreshSelection();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void startCrop(Uri imageUri) {
        // Opens the crop screen locked to a square 1:1 crop with guidelines and single-touch only;
        // its result returns under request code 203, which onActivityResult handles.
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setFixAspectRatio(true)
                .setAspectRatio(1, 1).start(EditActivity.this);
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void checkPermissions() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestAppPermissions(PERMISSIONS, 200);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == 200) {
            openGallery();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, so leaving always ends the editor and
        // triggers onDestroy.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Builds a new frame adapter on each resume; it is only stored here, while the
            // recycler gets its adapter in onImageLoaded.
            frameAdapter = new FrameAdapter(this, ResourceIds.frameThumbs);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the drawable in a ClipArt view placed in stickerLayout. Its id comes from a separate
     * counter, so it can equal a text sticker's id.
     */
    private void addClipArt(Drawable drawable){
        try {
            clipArt = new ClipArt(this, drawable, opacitySeekBar, navigationMenu, opacityShapeLayout, shapeMenu, frameMenu, effectMenu);
            stickerLayout.addView(clipArt);
            imageSelected = false;
            clipArtAdded = true;
            clipArt.setId(clipArtIdCounter++);
            refreshSelection();
            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping clip art ends any shape selection and closes the opacity panel, as a
                    // text sticker tap does.
                    imageSelected = false;

                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }

                    refreshSelection();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Hides the handles of every shape, clip art and sticker view. The flags skip the loops until
     * something has been added.
     */
    private void refreshSelection() {
        if (textAdded || shapeAdded || clipArtAdded) {
            clearShapeSelection();
            clearClipArtSelection();
            clearStickerControls();
        }
    }

    /**
     * Hides the handles of each ClipArt view in stickerLayout.
     */
    public void clearClipArtSelection(){
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt) {
                ClipArt layout = (ClipArt) stickerLayout.getChildAt(i);
                layout.hideControls();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shape list is static and outlives this activity; clearing it lets the next editor
        // session start with zero shapes and resets the 3-photo limit.
        if (SessionData.shapeItems.size() != 0) {
            SessionData.shapeItems.clear();
            sourceBitmap = null;
            effectSourceBitmap = null;
            imageSelected = false;
            selectedShapeIndex = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows a blocking progress dialog, decodes the image on a background thread, then builds the
     * first shape and all adapters on the main thread.
     */
    private class LoadImageTask extends AsyncTask<Object,Object, Bitmap> {

        ProgressDialog progressDialog;
        private Uri imageUri;

        public LoadImageTask(Uri imageUri){
            this.imageUri = imageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            // The dialog cannot be cancelled, so the editor cannot be used until decoding ends and
            // onImageLoaded dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Bitmap doInBackground(Object... objects) {
            return decodeImage(objects);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onImageLoaded(bitmap);
        }

        /**
         * Ignores its arguments and decodes the imageUri field. An exception during path
         * resolution or decoding is logged, and null is returned.
         */
        protected Bitmap decodeImage(Object... params) {
            Bitmap bitmap = null;
            try {
                String path = PathUtils.resolvePath(getApplicationContext(), imageUri.getPath());
                bitmap = BitmapUtils.decodeFileUri(Uri.parse(path));
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Order matters here: addShape sets sourceBitmap, and applyEffect builds nothing without
         * it, so the shape must be added before the effect adapter is created.
         */
        protected void onImageLoaded(Bitmap result) {

            if(result != null){

                applyFrame(selectedFrame);
                addShape(result);

                frameAdapter = new FrameAdapter(EditActivity.this, ResourceIds.frameThumbs);
                frameRecycler.setAdapter(frameAdapter);

                if (ResourceIds.shapeMasks.length > 0) {
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), ResourceIds.shapeMasks);
                    shapeRecycler.setAdapter(shapeAdapter);
                }

                applyEffect();
                // applyEffect has filled effectAdapter by this point, or left it null if it had no
                // source bitmap.
                effectRecycler.setAdapter(effectAdapter);

            }else {
                ToastHelper.show(getApplicationContext(), R.string.error_went_wrong);
            }

            // The dialog is dismissed both on success and on failure.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Lists frame thumbnails; tapping one swaps the overlay for the frame at the same position.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        Integer[] frameThumbs;
        Context context;

        public FrameAdapter(Context context, Integer[] frameThumbs) {
            this.context = context;
            this.frameThumbs = frameThumbs;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, final int position) {
            // frameThumbs must have at least as many entries as ResourceIds.frames, because
            // getItemCount uses the length of that array.
            holder.thumbnail.setBackgroundResource(frameThumbs[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time and used as an index into
                    // ResourceIds.frames.
                    selectedFrameIndex = position;
                    applyFrame(selectedFrameIndex);
                }
            });
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            public FrameViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.gallery_frame_imageview);
            }
        }

        @Override
        public int getItemCount() {
            return ResourceIds.frames.length;
        }
    }

    /**
     * Lists mask thumbnails; tapping one re-masks the selected shape's current bitmap with that
     * mask.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        private Context context;
        private Integer[] shapeMasks;

        public ShapeAdapter(Context context, Integer[] shapeMasks) {
            this.context = context;
            this.shapeMasks = shapeMasks;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            // Thumbnails come from ResourceIds.shapeThumbs, while the count comes from shapeMasks,
            // so both arrays must be the same length.
            Glide.with(context).load(ResourceIds.shapeThumbs[position]).centerCrop().into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Uses the same guards as the shape menu button: more than one child in
                        // editLayout, a tapped shape and a selected id other than -1.
                        int currentSelectedId = getSelectedViewId();
                        if(editLayout.getChildCount() == 1){
                            Toast.makeText(getApplicationContext(),"Please Add More Shape",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            if(imageSelected){
                                if(currentSelectedId != -1){
                                    for (int i = 0;i < SessionData.shapeItems.size(); i++) {
                                        if(SessionData.shapeItems.get(i).getId() == currentSelectedId){
                                            ShapeItem item = SessionData.shapeItems.get(i);
                                            // The new mask index is saved on the item before the
                                            // redraw reads it. The shape is then re-masked from
                                            // item.getBitmap(), the filtered bitmap, so an applied
                                            // effect is kept.
                                            SessionData.shapeItems.get(i).setShapeIndex(holder.getAdapterPosition());

                                            Bitmap shapeBitmap = createMaskedBitmap(item.getShapeIndex(), item.getBitmap());
                                            ImageView shapeView = item.getImageView();
                                            shapeView.setBackground(null);
                                            shapeView.setBackground(new BitmapDrawable(getResources(), shapeBitmap));
                                            // The seek bar's value is applied again because a
                                            // fresh drawable starts fully opaque.
                                            shapeView.getBackground().setAlpha(opacitySeekBar.getProgress());

                                            // Drops the field references after the view has taken
                                            // the bitmap, as the effect listener does.
                                            if(maskBitmap != null){
                                                maskBitmap = null;
                                                scaledMask = null;
                                            }

                                        }
                                    }
                                }
                            }
                            else {
                                Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (OutOfMemoryError ex){
                        ex.printStackTrace();
                    }
                }
            });

        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ShapeViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.gallery_shape_imageview);
            }
        }

        @Override
        public int getItemCount() {
            return shapeMasks.length;
        }
    }

}
