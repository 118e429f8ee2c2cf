package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class SeqMenuBar extends AppMenuBar {

  private JMenu fileMenu;
  private JMenu windowListMenu;
  private JMenu editMenu;
  private JMenu viewMenu;
  private JMenu trackMenu;
  private JMenu deviceMenu;
  private JMenu optionsMenu;
  private JMenu settingsMenu;
  private JMenu windowMenu;
  private JMenu recentMenu;
  private JMenu helpMenu;
  private ButtonGroup windowGroup = new ButtonGroup();
  
  private JRadioButtonMenuItem styleNoneItem;
  private JRadioButtonMenuItem styleBoldItem;
  private JRadioButtonMenuItem styleItalicItem;
  private JRadioButtonMenuItem styleBoldItalicItem;
  private JRadioButtonMenuItem disableOptionItem;
  private JRadioButtonMenuItem enableOptionItem;
  private JRadioButtonMenuItem timeOneItem;
  private JRadioButtonMenuItem timeTwoItem;
  private JRadioButtonMenuItem timeThreeItem;
  private JRadioButtonMenuItem layoutItemA;
  private JRadioButtonMenuItem layoutItemB;
  private JRadioButtonMenuItem layoutItemC;
  private JRadioButtonMenuItem layoutItemD;
  private JRadioButtonMenuItem layoutItemE;
  private JRadioButtonMenuItem layoutItemF;
  private JRadioButtonMenuItem layoutItemG;
  private JRadioButtonMenuItem enableItem;
  private JRadioButtonMenuItem disableItem;
  JRadioButtonMenuItem toggleItemA;
  JRadioButtonMenuItem toggleItemB;
  private int windowItemBaseCount;
  Preferences2 session;
  private final int windowInsertIndex = 3;

  private JMenuItem titleItem;

  public SeqMenuBar( Preferences2 pref)
  {
    session = pref;

    fileMenu = new JMenu(ActionType.getText(ActionType.FILE_MENU));
    fileMenu.setMnemonic(ActionType.getMnemonic(ActionType.FILE_MENU));
    buildFileMenu(fileMenu);
    add(fileMenu);

    editMenu = new JMenu(ActionType.getText(ActionType.EDIT_MENU));
    editMenu.setMnemonic(ActionType.getMnemonic(ActionType.EDIT_MENU));
    buildEditMenu(editMenu);
    add(editMenu);

    viewMenu = new JMenu(ActionType.getText(ActionType.VIEW_MENU));
    viewMenu.setMnemonic(ActionType.getMnemonic(ActionType.VIEW_MENU));
    buildViewMenu(viewMenu);
    add(viewMenu);

    trackMenu = new JMenu(ActionType.getText(ActionType.TRACK_MENU));
    trackMenu.setMnemonic(ActionType.getMnemonic(ActionType.TRACK_MENU));
    buildTrackMenu(trackMenu);
    add(trackMenu);

    deviceMenu = new JMenu(ActionType.getText(ActionType.DEVICE_MENU));
    deviceMenu.setMnemonic(ActionType.getMnemonic(ActionType.DEVICE_MENU));
    buildDeviceMenu(deviceMenu);
    add(deviceMenu);

    optionsMenu = new JMenu(ActionType.getText(ActionType.OPTIONS_MENU));
    optionsMenu.setMnemonic(ActionType.getMnemonic(ActionType.OPTIONS_MENU));
    buildOptionsMenu(optionsMenu);
    add(optionsMenu);

    settingsMenu = new JMenu(ActionType.getText(ActionType.SETTINGS_MENU));
    settingsMenu.setMnemonic(ActionType.getMnemonic(ActionType.SETTINGS_MENU));
    settingsMenu.addMenuListener(new ViewMenuListener(this));
    buildSettingsMenu(settingsMenu);
    add(settingsMenu);
    
    windowMenu = new JMenu(ActionType.getText(ActionType.WINDOW_MENU));
    windowMenu.setMnemonic(ActionType.getMnemonic(ActionType.WINDOW_MENU));
    windowMenu.addMenuListener(new HelpMenuListener(this));
    buildWindowMenu(windowMenu);
    add(windowMenu);

    helpMenu = new JMenu(ActionType.getText(ActionType.HELP_MENU));
    helpMenu.setMnemonic(ActionType.getMnemonic(ActionType.HELP_MENU));
    buildHelpMenu(helpMenu);
    add(helpMenu);
    
    Initializer.initialize();
  }

  // ***************
  // Build File Menu
  // ***************
  private void buildFileMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = OpenAction.getInstance();
    item = menu.add( action);
    titleItem = item;
    updateTitle();
    configureItem( item, action);

    action = FileMenuAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = FileOperationsAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    windowListMenu = createMenu( ActionType.RECENT_FILES_MENU);
    fillWindowList();
    menu.add( windowListMenu);

    menu.addSeparator();

    action = LoginAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = UpdateCheckAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = DownloadAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    JMenu submenu = createMenu( ActionType.IMPORT_MENU);
    menu.add(submenu);

    action = FileOpenAction.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    action = ImportAction3.getInstance();
    item = submenu.add(action);
    configureItem(item, action);
    action = DuplicateCleaner.getInstance();
    item = submenu.add(action);
    configureItem(item, action);
    submenu.addSeparator();
    action = OpenFolderAction.getInstance();
    item = submenu.add(action);
    configureItem(item, action);
    submenu.addSeparator();
    action = SyncAction2.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    submenu = createMenu( ActionType.EXPORT_MENU);
    menu.add(submenu);

    action = SaveImageAction.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    action = SequenceExportTask.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    action = ArchiveExporter2.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    action = KeyFileExporter.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    action = ImportAction.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    submenu.addSeparator();

    action = TableExporter.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    action = FileExporter.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    action = ListExporter.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    action = BatchExporter2.getInstance();
    item = submenu.add(action);
    configureItem(item, action);

    menu.addSeparator();

    action = PageSetupAction.getInstance();
    item = menu.add(action);
    configureItem(item, action);

    action = SaveAction2.getInstance();
    item = menu.add(action);
    configureItem(item, action);

    menu.addSeparator();

    action = SaveAsAction.getInstance();
    item = menu.add(action);
    configureItem(item, action);

    action = BatchAction.getInstance();
    item = menu.add(action);
    configureItem(item, action);

    menu.addSeparator();

    action = DuplicateAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = ImportAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    if ( !Platform.isMac()) {
      // add separator
      menu.addSeparator();
      action = AppController.getInstance();
      item = menu.add( action);
      configureItem( item, action);
    }
  }

  // ***************
  // Build Edit Menu
  // ***************
  private void buildEditMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = WindowCloseAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    action = WindowAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    menu.addSeparator();
    action = ClipboardAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    action = ClipboardAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    menu.addSeparator();
    action = ExtendSelectionAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    action = ResetAction5.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    action = ApplyCurrentAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    menu.addSeparator();
    action = ResetAction6.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    action = RefreshAction3.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    JMenu submenu = createMenu( ActionType.EDIT_TOOLS_MENU);
    action = ReadAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = TrimAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ClearAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ScaleAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = CopyAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = CountAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    submenu.addSeparator();

    action = SelectAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    menu.add( submenu);

    menu.addSeparator();

    action = SelectionMarkAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = ListAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    action = TreeNodeAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    action = ChooseTargetAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    if ( !Platform.isMac()) {
      menu.addSeparator();
    }

    action = DefaultKeyAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    item.setVisible( !Platform.isMac());
  }

  // ***************
  // Build View Menu
  // ***************
  private void buildViewMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = ViewAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = LaunchHelpAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    JMenu submenu = createMenu( ActionType.VIEW_PRIMARY_MENU);
    action = CloseAction6.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ExitAction2.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    submenu.addSeparator();

    action = OpenAction2.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = PrintAction2.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = SaveAction3.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    menu.add( submenu);

    menu.addSeparator();

    action = CommandAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    submenu = createMenu( ActionType.VIEW_SECONDARY_MENU);
    action = SecondaryCloseAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = SecondaryExitAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    submenu.addSeparator();

    action = SecondaryOpenAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = SecondaryPrintAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = SecondarySaveAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    menu.add( submenu);

    menu.addSeparator();

    action = GotoPageAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = FindNextAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = ResetAction4.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = ActivationAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = SkipRegistrationAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = SearchAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = CrossRefAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    submenu = createMenu( ActionType.VIEW_OPTIONS_MENU);

    action = TimerOption.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    action = SoundOption.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    action = HintOption.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    action = MusicOption.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    menu.add( submenu);

  }

  // ***************
  // Build Track Menu
  // ***************
  private void buildTrackMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = TrackAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    menu.addSeparator();
    action = TrackAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    action = TrackAction3.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    menu.addSeparator();

    action = ValidateAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = OptionsDialogAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    JMenu submenu = createMenu( ActionType.SHIFT_MENU);
    action = ShiftDownAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ShiftUpAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    menu.add( submenu);

    submenu = createMenu( ActionType.NAVIGATION_MENU);
    action = HistoryAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = HistoryAction2.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = UndoAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = RedoAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    menu.add( submenu);

    submenu = createMenu( ActionType.ORDER_MENU);
    action = OrderAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = OrderAction2.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ReorderAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ReorderBackAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    menu.add( submenu);

    submenu = createMenu( ActionType.SIZE_MENU);
    action = SizeAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ResizeAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    menu.add( submenu);

    submenu = createMenu( ActionType.LABEL_MENU);
    action = LabelAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = SelectionLabelAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = LabelAction2.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = LabelAction3.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = LabelAction4.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = DialogAction.instance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ConfigDialogAction.instance4();
    item = submenu.add( action);
    configureItem( item, action);
    action = LabelAction5.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    menu.add( submenu);

    menu.addSeparator();

    action = ShowDialogAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = RefreshAction4.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    submenu = createMenu( ActionType.PRESET_MENU);
    addPresetItems( submenu);
    menu.add( submenu);

    action = PropertiesAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
  }

  // **********************
  // Add Preset Items
  // **********************
  private void addPresetItems( JMenu menu)
  {
    JMenuItem item;

    ColorAction[] actions = ColorAction.getPresets();

    int i = 0;
    boolean dfl = BasePanel.isNotDebug();
    while (i < actions.length) {
      ColorAction action = actions[i];
      item = menu.add( action);
      configureItem( item, action);
      i++;
      if (dfl) {
        break;
      }
    }
  }

  // *****************
  // Build Device Menu
  // *****************
  private void buildDeviceMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = FileSelectionAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    JMenu submenu = createMenu( ActionType.INFO_MENU);
    action = ShowInfoAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ArchiveAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ReportAction.instance();
    item = submenu.add( action);
    configureItem( item, action);
    action = EditAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = MenuCommands.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    menu.add( submenu);

    menu.addSeparator();

    action = SyncAction3.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    submenu = createMenu( ActionType.SETUP_MENU);
    action = SettingsStep.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ReviewStep.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    action = ReconnectAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);
    menu.add( submenu);

    menu.addSeparator();

    action = ReportAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = DiffSummaryAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = Dialogs.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = SyncAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = PlaybackCheckAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = SelectionAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = AlternateSelectionAction.getAltInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    submenu = createMenu( ActionType.NAVIGATION_MENU);

    action = StartOfDocAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    action = EndOfDocAction.getInstance();
    item = submenu.add( action);
    configureItem( item, action);

    menu.add( submenu);

    action = ExportAction4.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();
    action = SubmitAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();
    action = DeviceAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
  }

  // ********************
  // Build Options Menu
  // ********************
  private void buildOptionsMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = LoginAction2.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = SubmitAction3.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    
    if (session.getBoolean(lookupStrings[8], false)) {
      action = TagAction.getInstance();
      item = menu.add( action);
      configureItem( item, action);
    }
    if (App.getPreferences().getBoolean(lookupStrings[9], false)) {
      action = SubmitAction4.getInstance();
      item = menu.add( action);
      configureItem( item, action);
    }

    menu.addSeparator();

    AppInfo apInfo = AppInfo.getInstance3();
    addGroupItems( menu, apInfo, ActionType.APP_GROUP, null);

    ProfileSourceList al = ProfileSourceList.getInstance();
    addGroupItems( menu, al, ActionType.PROFILE_GROUP, ActionType.getText( ActionType.PROFILE_GROUP)+ lookupStrings[1]);
    
    action = RegistrationAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    
    menu.addSeparator();

    action = ActivationAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    recentMenu = new JMenu( ActionType.getText( ActionType.CONFIG_FILES_MENU));
    recentMenu.setMnemonic( ActionType.getMnemonic( ActionType.CONFIG_FILES_MENU));
    buildSettingsSubmenu( recentMenu);
    menu.add( recentMenu);
  }

  // ********************
  // Build Settings Menu
  // ********************
  private void buildSettingsMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = ValidateAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = ExportAction5.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = ActionCommandFactory.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = SettingsItemAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = ChooseOptionAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = SearchCommand.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = SettingsCommand.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = SettingsCommand2.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    boolean selected = session.isEnabled2();
    action = ToggleOptionBAction.getInstance();
    toggleItemB = createSwappedRadioItem( action, menu, selected);

    menu.addSeparator();

    selected = session.getShowGrid();
    action = ToggleOptionAction2.getInstance();
    toggleItemA = createSwappedRadioItem( action, menu, selected);

    menu.addSeparator();

    menu.add( createModeMenu());
    menu.add( createTimeMenu());
    menu.add( createSnapMenu());

    menu.addSeparator();

    JMenu submenu = createMenu( ActionType.UNDERLINE_MENU);
    ButtonGroup group = new ButtonGroup();

    action = EnableOptionAction2.getInstance();
    boolean enabled2 = session.isUnderlined();
    enableItem = createRadioItem( action, submenu, group, enabled2);

    action = DisableOptionAction2.getInstance();
    disableItem = createRadioItem( action, submenu, group, !session.isUnderlined());

    menu.add( submenu);
  }

  // ****************************
  // Create Mode Menu
  // ****************************
  private JMenu createModeMenu()
  {
    JMenu menu = createMenu( ActionType.MODE_MENU);
    menu.addMenuListener( new MenuSelectListener( this));
    ButtonGroup group = new ButtonGroup();

    boolean result;
    MenuAction action;
    int styleMode = session.getLineLimit();

    action = StyleNoneAction.getInstance();
    result = ( styleMode == Preferences2.styleNone);
    styleNoneItem = createRadioItem( action, menu, group, result);

    action = ClearSelectionAction2.getInstance();
    result = ( styleMode == Preferences2.styleBold);
    styleBoldItem = createRadioItem( action, menu, group, result);

    action = ModeSwitchAction.getInstance();
    result = ( styleMode == Preferences2.styleItalic);
    styleItalicItem = createRadioItem( action, menu, group, result);

    action = StyleBoldItalicAction.getInstance();
    result = ( styleMode == Preferences2.styleBoldItalic);
    styleBoldItalicItem = createRadioItem( action, menu, group, result);

    return menu;
  }

  // ****************************
  // Create Time Menu
  // ****************************
  private JMenu createTimeMenu()
  {
    JMenu menu = createMenu( ActionType.TIME_MENU);
    menu.addMenuListener(new EditMenuListener( this));
    ButtonGroup group = new ButtonGroup();

    boolean result;
    MenuAction action;
    int printMode = session.getPrintMode();
    boolean modified = session.getModified();
    
    action = DisableOptionAction.getInstance();
    result = !modified;
    disableOptionItem = createRadioItem( action, menu, group, result);

    action = EnableOptionAction.getInstance();
    result = modified;
    enableOptionItem = createRadioItem( action, menu, group, result);

    menu.addSeparator();

    ButtonGroup group1 = new ButtonGroup();
    action = OneModeAction.getInstance();
    timeOneItem = createRadioItem( action, menu, group1, printMode == 1);

    action = TwoModeAction.getInstance();
    timeTwoItem = createRadioItem( action, menu, group1, printMode == 2);

    action = ThreeModeAction.getInstance();
    timeThreeItem = createRadioItem( action, menu, group1, printMode == 3);
    
    return menu;
  }

  // *****************
  // Create Snap Menu
  // *****************
  private JMenu createSnapMenu()
  {
    JMenu menu = createMenu( ActionType.SNAP_MENU);
    menu.addMenuListener( new LayoutMenuListener( this));
    ButtonGroup group = new ButtonGroup();
 
    MenuAction action;
    String selText = session.getFontName();
    int paperSize = session.getPaperSize();
    
    action = Layout1Action.getInstance();
    layoutItemA = createRadioItem( action, menu, group, selText.equals( lookupStrings[0]));

    action = Layout2Action.getInstance();
    layoutItemB = createRadioItem( 
        action, menu, group, 
        selText.equals( lookupStrings[2]) && (paperSize == 1));
    
    action = Layout3Action.getInstance();
    layoutItemC = createRadioItem( 
        action, menu, group, 
        selText.equals( lookupStrings[2]) && (paperSize == 2));
    
    action = Layout4Action.getInstance();
    layoutItemD = createRadioItem( 
        action, menu, group, 
        selText.equals( lookupStrings[2]) && (paperSize == 3));
    
    action = Layout5Action.getInstance();
    layoutItemE = createRadioItem( action, menu, group, selText.equals( lookupStrings[4]));

    action = Layout6Action.getInstance();
    layoutItemF = createRadioItem( action, menu, group, selText.equals( lookupStrings[13]));

    action = Layout7Action.getInstance();
    layoutItemG = createRadioItem( action, menu, group, selText.equals( lookupStrings[6]));
    
    menu.addSeparator();
    
    action = LayoutSettingsAction.getInstance();
    JMenuItem item = menu.add( action);
    configureItem( item, action);
    
    return menu;
  }

  // **********************
  // Build Window Menu
  // **********************
  private void buildWindowMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = DeleteSelectionAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    windowItemBaseCount = windowMenu.getMenuComponentCount();
  }

  // ************************
  // Build Settings Submenu
  // ************************
  private void buildSettingsSubmenu( JMenu menu)
  {
    ConfigFileLocator helpFiles = ConfigFileLocator.getInstance();
    helpFiles.setEnabledAll(true);

    JMenuItem item;
    MenuAction action;
    
    boolean dfl = BasePanel.isNotDebug();

    action = AboutAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    
    MenuAction[] actions;
    menu.addSeparator();
    actions = helpFiles.getEntries();
    if (actions != null) {
      for (int i = 0; i < actions.length; i++) {
        action = actions[i];
        item = menu.add( action);
        configureItem( item, action);
        if (dfl) {
          break;
        }
      }
    }
  }

  private void addGroupItems( 
    JMenu menu, 
    FileSourceList list, 
    String key, 
    String altKey)
  {
    JMenuItem item;
    JMenu submenu;
    boolean isSingle;
    
    boolean dfl = BasePanel.isNotDebug();

    MenuAction[] entries = list.getEntries();
    int count = entries.length;
    isSingle = (count == 1);
    if (count > 1) {
      submenu = new JMenu( ActionType.getText( key));
      submenu.setMnemonic( ActionType.getMnemonic( key));
      menu.add( submenu);
    }
    else {
      submenu = menu;
    }
    
    if (dfl) {
      submenu = menu;
    }

    if (entries != null) {
      for ( int i = 0; i < entries.length; i++) {
        MenuAction action = entries[ i];
        item = submenu.add( action);
        configureItem( item, action);
        if (dfl) {
          return;
        }
        if (isSingle && (altKey != null)) {
          item.setText( altKey);
        }
        if (dfl) {
          break;
        }
      }
      list.setEnabledAll( true);
    }
  }

  // ********************
  // Build Help Menu
  // ********************
  private void buildHelpMenu( JMenu menu)
  {
    JMenuItem item;
    MenuAction action;

    action = ActionCommandFactory1.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    ActionCommandFactory1.register( item);

    action = HelpAction4.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    
    action = SupportAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    action = OptionsAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    OptionsAction.registerHelp( item);
    item.setVisible( !Platform.isMac());

    menu.addSeparator();

    action = QuitAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);

    menu.addSeparator();

    action = ExecuteAction3.getInstance();
    item = menu.add( action);
    configureItem( item, action);
    
    action = RestartAction.getInstance();
    item = menu.add( action);
    configureItem( item, action);
  }

  // *****************
  // Create Menu
  // *****************
  public static JMenu createMenu( String key)
  {
    JMenu menu = new JMenu( ActionType.getText( key));
    menu.setToolTipText( ActionType.getToolTip( key));
    if ( !Platform.isMac()) {
      menu.setIcon( IconLoader.getIcon( ActionType.getIconName( key)));
      menu.setMnemonic( ActionType.getMnemonic( key));
    }
    menu.enableInputMethods(false);
    return menu;
  }

  // *******************
  // Create Radio Item
  // *******************
  private JRadioButtonMenuItem createRadioItem( MenuAction action, JMenu menu, ButtonGroup group, boolean isSelected)
  {
    JRadioButtonMenuItem item = new JRadioButtonMenuItem( action);
    item.setSelected( isSelected);
    applyMenuFont( item);
    group.add( item);
    configureItem( menu.add( item), action);
    if ( Platform.isOsVersionAtLeast6()) {
      item.setIcon( null);
    }
    return item;
  }

  // *******************
  // Create Swap Radio Item
  // *******************
  private JRadioButtonMenuItem createSwappedRadioItem( MenuAction action, JMenu menu, boolean isSelected)
  {
    final String key = lookupStrings[3];
    final String sourceKey = lookupStrings[12];
    // The UI default is replaced only while the item is created, then restored
    Object savedValue = UIManager.get( key);
    Object replacement = UIManager.get( sourceKey);
    UIManager.put( key, replacement);

    JRadioButtonMenuItem item = new JRadioButtonMenuItem( action);
    item.setSelected( isSelected);
    applyMenuFont( item);
    configureItem( menu.add( item), action);
    if ( Platform.isOsVersionAtLeast6()) {
      item.setIcon( null);
    }

    UIManager.put( key, savedValue);
    return item;
  }

  // *****************
  // Refresh Menu
  // *****************
  public void refreshSelections()
  {
    rebuildWindowMenu();
    syncSnapRadios();
    updateTitle();
    updateLayoutSelection();
  }

  private void updateLayoutSelection()
  {
    boolean bd = session.isUnderlined();
    enableItem.setSelected( bd);
    disableItem.setSelected( !bd);
  }

  private void updateTitle()
  {
    titleItem.setText( getTitle());
  }

  /** The font name that a radio item of the snap menu stands for. */
  static String getFontChoice( int index)
  {
    return lookupStrings[ index];
  }

  public static String getTitle()
  {
    Preferences2 pref = App.getPreferences();
    if ( pref == null) {
      return lookupStrings[7];
    }
    if ( pref.isHidden()) {
      return lookupStrings[10];
    }
    else {
      return lookupStrings[7];
    }
  }

  private void rebuildWindowMenu()
  {
    fileMenu.remove( windowListMenu);

    if ( windowListMenu == null) {
      windowListMenu = createMenu( ActionType.RECENT_FILES_MENU);
    }
    fillWindowList();
    fileMenu.insert( windowListMenu, windowInsertIndex);
    fileMenu.revalidate();
  }

  private void fillWindowList()
  {
    windowListMenu.removeAll();

    boolean debug = BasePanel.isDebug();
    String s;

    RecentFiles recentFiles = RecentFiles.getInstance();
    recentFiles.setEnabled3( true);
    RecentFileAction3[] files = recentFiles.getFiles();
    
    int i = 0;
    int len = files.length;
    if ( len > 0) {
      i = 0;
      while ( i < len) {
        RecentFileAction3 rfAction = files[ i];
        JMenuItem item = windowListMenu.add( rfAction);
        s = String.valueOf( i + 1);
        item.setAccelerator( KeyStroke.getKeyStroke( lookupStrings[11] + s));
        i++;
        if (!debug) {
          break;
        }
      }
    }

    RefreshAction7 action = RefreshAction7.getInstance();
    if (len > 0) {
      windowListMenu.addSeparator();
      action.setEnabled( true);
      if (!debug) {
        action.setEnabled( false);
      }
    }
    else {
      action.setEnabled( false);
    }
    windowListMenu.add( action);
  }

  final void syncTimeRadios()
  {
    int printMode = session.getPrintMode();
    boolean modified = session.getModified();
    
    disableOptionItem.setSelected( !modified);
    enableOptionItem.setSelected( modified);

    timeOneItem.setSelected( printMode == 1);
    timeTwoItem.setSelected( printMode == 2);
    timeThreeItem.setSelected( printMode == 3);
  }

  final void syncModeRadios()
  {
    int styleMode = session.getLineLimit();
    styleNoneItem.setSelected( styleMode == Preferences2.styleNone);
    styleBoldItem.setSelected( styleMode == Preferences2.styleBold);
    styleItalicItem.setSelected( styleMode == Preferences2.styleItalic);
    styleBoldItalicItem.setSelected( styleMode == Preferences2.styleBoldItalic);
  }

  final void syncSnapRadios()
  {
    String fontName = session.getFontName();
    int paperSize = session.getPaperSize();
    layoutItemA.setSelected( fontName.equals( lookupStrings[0]));
    layoutItemB.setSelected( fontName.equals( lookupStrings[2]) && (paperSize == 1));
    layoutItemC.setSelected( fontName.equals( lookupStrings[2]) && (paperSize == 2));
    layoutItemD.setSelected( fontName.equals( lookupStrings[2]) && (paperSize == 3));
    layoutItemE.setSelected( fontName.equals( lookupStrings[4]));
    layoutItemF.setSelected( fontName.equals( lookupStrings[13]));
    layoutItemG.setSelected( fontName.equals( lookupStrings[6]));
  }

  public void clearRecentItems()
  {
    Component[] comps = windowMenu.getMenuComponents();
    boolean dfl = BasePanel.isDebug();
    JMenuItem item;

    int i = windowItemBaseCount;
    int counter = windowMenu.getMenuComponentCount() - 1;
    while ( counter >= i) {
      item = windowMenu.getItem( counter);
      windowMenu.remove( comps[ counter]);
      if ( item != null || !dfl) {
        EventListener[] lsnrs = item.getListeners( ActionListener.class);
        ActionListener lsnr = null;
        if ( lsnrs != null) {
          lsnr = (ActionListener) lsnrs[ 0];
        }
        if ( lsnr != null && (lsnr instanceof SelectItemAction)) {
          item.removeActionListener( (ActionListener) lsnrs[ 0]);
          ( (SelectItemAction) lsnr).release();
          windowGroup.remove( item);
          item = null;
        }
      }
      counter -= 1;
      if (!dfl) {
        break;
      }
    }
  }

  public void rebuildWindowList()
  {
    boolean debug = BasePanel.isDebug();

    clearRecentItems();

    WorkspaceDesktop workspace = App.getWorkspace();
    AbstractDetailPanel[] panels = workspace.getFrames();
    int nFrames = panels.length;

    if ( nFrames <= 0) {
      DeleteSelectionAction.getInstance().setEnabled( false);
      return;
    }
    if ( nFrames == 1 && panels[0].getPanelType() == 8 && !panels[0].isShowing()) {
      DeleteSelectionAction.getInstance().setEnabled( false);
      if ( !debug) {
        DeleteSelectionAction.getInstance().setEnabled( true);
      }
    }
    else {
      DeleteSelectionAction.getInstance().setEnabled( true);
    }

    int windowItemInsertPoint = windowItemBaseCount;
    int i = windowItemInsertPoint;

    windowMenu.insertSeparator( i++);

    AbstractDetailPanel currentFrame = workspace.getCurrentFrame();
    String title;
    SelectItemAction action;
    JRadioButtonMenuItem item;

    int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    int n = 0;
    while ( n < nFrames) {
      title = panels[ n].getTitle();
      action = new SelectItemAction( title, panels[ n]);
      if ( n + 1 <= 9) {
        String numberString = String.valueOf( n + 1);
        action.setAccelerator( KeyStroke.getKeyStroke( numberString.charAt( 0), menuShortcutKeyMask));
      }
      item = new JRadioButtonMenuItem( title);
      item.addActionListener( action);
      applyMenuFont( item);

      configureItem( item, action);
      action.setEnabled( true);
      windowMenu.insert( item, i++);

      windowGroup.add( item);

      if ( panels[ n].equals( currentFrame) &&
          (panels[ n]).isShowing()) {
        item.setSelected( true);
      }
      n += 1;
      if (!debug) {
        break;
      }
    }
  }

  private void applyMenuFont( JMenuItem item)
  {
    try {
      Font font = UIManager.getFont( lookupStrings[5]);
      try {
        if ( font != null) {
          item.setFont( font);
        }
      }
      catch ( Exception inner) {
        throw unwrapException(inner);
      }
    }
    catch ( Exception e) {

    }
  }

  private static Exception unwrapException( Exception ex)
  {
    return ex;
  }

  private static final String[] lookupStrings;
  // Decodes the lookup strings when the class is loaded
  static {
    String[] strings = new String[14];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0007';
    int pos = -1;
    java.util.Arrays.fill(strings, "");
    charLoop: while (true) {
      int cryptKey = 32;
      pos++;
      String chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
      int stage = -1;
      while (true) {
        String decoded = xorDecode(cryptKey, toXorChars(chunk));
        switch (stage) {
          case 0:
            strings[index++] = decoded;
            if ((pos += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            lookupStrings = strings;
            break charLoop;
          default:
            strings[index++] = decoded;
            if ((pos += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(pos);
              continue charLoop;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u001a';
            pos = -1;
            break;
        }
        cryptKey = 64;
        pos++;
        chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
        stage = 0;
      }
    }
  }

  private static char[] toXorChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 22);
    }
    return chars;
  }

  private static String xorDecode(int cryptKey, char[] chunk) {
    for (int count = 0; count < chunk.length; count++) {
      int cryptVal;
      switch (count % 7) {
        case 0: cryptVal = 15; break;
        case 1: cryptVal = 97; break;
        case 2: cryptVal = 77; break;
        case 3: cryptVal = 125; break;
        case 4: cryptVal = 77; break;
        case 5: cryptVal = 112; break;
        default: cryptVal = 22; break;
      }
      chunk[count] = (char) (chunk[count] ^ (cryptKey ^ cryptVal));
    }
    return new String(chunk).intern();
  }
}
