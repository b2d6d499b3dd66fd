/*
 * Shows a school's departments and their professions in an expandable list and returns the user's
 * pick to the caller. The school is fetched by the schoolCode extra. SchoolDataService turns it
 * into groups and children, marks the previous choice (lastFacultyCode, lastCode) and finds its
 * position so the list opens there. Picks arrive as EventBus events while the activity is resumed.
 * A result is set only when the pick differs from the previous one, and the screen finishes either
 * way.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ExpandableListView;

import com.google.inject.Inject;
import com.belnevia.msc.adapter.ProfessionExpandableAdapter;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.dict.TDepartment;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.dict.TSchool;
import com.belnevia.msc.service.SchoolDataService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EActivity
public class ChooseProfessionActivity extends BaseActivity
    implements DynamicEmptyView.OnEmptyViewClickListener {

  @Inject
  private TDictService.AsyncIface dictService;

  @Extra
  String schoolCode;
  @Extra
  String lastCode;
  @Extra
  String lastFacultyCode;

  @Bean
  SchoolDataService schoolDataService;

  @ViewById
  ExpandableListView expandableListView;
  @ViewById
  DynamicEmptyView dynamicEmptyView;

  private TSchool tSchool;
  private ProfessionExpandableAdapter listAdapter;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
  }

  @AfterViews
  void afterViews() {
    expandableListView.setEmptyView( dynamicEmptyView );
    dynamicEmptyView.setOnEmptyViewClickListener( this );
    getProfessionList();
  }

  @Override
  protected void initTitleBar( TitleBar titleBar ) {
    super.initTitleBar( titleBar );
    titleBar.setTitleName( R.string.choose_profession_title );
    titleBar.setLeftActionImage( R.drawable.ic_title_back );
    titleBar.setMode( 3 );
  }

  private void getProfessionList() {
    Log.d( "Msc", "schoolCode:" + schoolCode );
    dynamicEmptyView.setDynamicView();
    dictService.getSchool( schoolCode, 0L,
        new Callback<TSchool>() {
          @Override
          public void onComplete( TSchool result ) {
            // A null result keeps any school loaded earlier; handleProfessionList still runs and
            // rebuilds the list from whatever tSchool holds.
            if( result != null ) {
              tSchool = result;
            }
            handleProfessionList();
            // On success or failure the empty view goes quiet, and a tap on it retries through
            // onQuietViewClick.
            dynamicEmptyView.setQuietView( R.string.blank_page );
          }

          @Override
          public void onError( Exception e ) {
            e.printStackTrace();
            dynamicEmptyView.setQuietView( R.string.blank_page );
          }
        } );
  }

  private void handleProfessionList() {
    // getCheckPosition gives a group and child index pair for lastCode, or null when nothing is
    // pre-selected. For {2, 5} the third group expands and its sixth child is selected.
    int[] position = schoolDataService.getCheckPosition( tSchool, lastCode );
    listAdapter = new ProfessionExpandableAdapter(
        schoolDataService.getProfessionGroup( tSchool, lastFacultyCode ),
        schoolDataService.getProfessionChild( tSchool, lastCode ) );
    expandableListView.setAdapter( listAdapter );
    if( position != null ) {
      expandableListView.expandGroup( position[0], true );
      expandableListView.setSelectedChild( position[0], position[1], true );
    }
  }

  public void onEvent( Bundle data ) {
    // "key_college" carries the group position and "key_profession" the TItem. The department is
    // read back from the adapter at that position, so the result pairs the item with its group's
    // TDepartment.
    int groupPosition = data.getInt( "key_college" );
    TItem professionItem = (TItem) data.getSerializable( "key_profession" );
    if( !TextUtils.equals( professionItem.getCode(), lastCode ) ) {
      Intent dataIntent = new Intent();
      TDepartment department =
          (TDepartment) listAdapter.getGroup( groupPosition ).getContent();
      dataIntent.putExtra( "data_college", department );
      dataIntent.putExtra( "data_profession", professionItem );
      setResult( RESULT_OK, dataIntent );
    }
    finish();
  }

  public void onEvent( TDepartment tDepartment ) {
    // A whole department was picked; if it matches lastFacultyCode the screen just finishes.
    if( !TextUtils.equals( tDepartment.getCode(), lastFacultyCode ) ) {
      TItem tItem = new TItem();
      // The profession slot gets a placeholder item with code "0" and an empty name, so the caller
      // always finds both extras.
      tItem.setCode( "0" );
      tItem.setName( "" );
      Intent dataIntent = new Intent();
      dataIntent.putExtra( "data_college", tDepartment );
      dataIntent.putExtra( "data_profession", tItem );
      setResult( RESULT_OK, dataIntent );
    }
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Events arrive only between this register and the unregister in onPause.
    EventBus.getDefault().register( this );
  }

  @Override
  protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister( this );
  }

  @Override
  public void onQuietViewClick() {
    getProfessionList();
  }
}
