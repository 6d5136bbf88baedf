/*
 * Turns the menu XML into a MainTab by reacting to SAX events for the root, row, item, second and
 * right_menu elements. startElement builds each object from its attributes and keeps it in
 * currentRow, currentItem or currentSubMenu. endElement then attaches the finished object to its
 * parent. Because these fields are shared between callbacks, elements must nest as root, row,
 * item, second, right_menu.
 */
package com.velbetor.youshi.lib.request.angli;

import android.text.TextUtils;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MainTabParser extends XmlParser {

    private MainTab mainTab = new MainTab();
    public MainTab getMainTab() {
        return mainTab;
    }

    private RowEntry currentRow;
    private TabEntry currentItem;
    private SubMenuEntry currentSubMenu;

    public static enum TabType {
        Base,
        Web,
        App;

        /**
         * Matches exactly and case-sensitively: "web" gives Web and "app" gives App, while null,
         * empty, "Web" or any other value gives Base.
         */
        public static TabType fromString(String origin) {
            if (!TextUtils.isEmpty(origin)) {
                if ("web".equals(origin)) {
                    return Web;
                } else if ("app".equals(origin)) {
                    return App;
                }
            }
            return Base;
        }
    }

    public static enum RowType {
        Bottom,
        Link;

        /**
         * Unlike TabType, a missing, empty or unknown type yields null, which later makes the
         * parser drop the whole row.
         */
        public static RowType fromString(String pieceType) {
            if (!TextUtils.isEmpty(pieceType)) {
                if ("bottom".equals(pieceType)) {
                    return Bottom;
                } else if ("link".equals(pieceType)) {
                    return Link;
                }
            }
            return null;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if ("item".equals(qName)) {
            // Items are keyed by their numeric id, so a later item with the same id in the same
            // row replaces the earlier one.
            currentRow.items.put(currentItem.id, currentItem);
        } else if ("second".equals(qName)) {
            if (currentItem instanceof WebTabEntry) ((WebTabEntry) currentItem).subMenus.add(currentSubMenu);
        } else if ("row".equals(qName)) {
            // Rows are keyed by rowType ordinal (Bottom is 0, Link is 1). A row with a null type
            // is discarded, and a second row of the same type replaces the first.
            if (currentRow.rowType != null) mainTab.rows.put(currentRow.rowType.ordinal(), currentRow);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if ("root".equals(qName)) {
            mainTab.version = attributes.getValue("version");
        } else if ("row".equals(qName)) {
            currentRow = new RowEntry( attributes);
        } else if ("item".equals(qName)) {

            // An item must come after a row has started, because currentRow is read here. Only
            // Bottom rows choose a class from the item's type attribute; items in Link rows and in
            // rows of unknown type become LinkTabEntry.
            if( currentRow.rowType == RowType.Bottom ) {
                TabType type = TabType.fromString(attributes.getValue("type"));
                switch (type) {
                    case Base:
                        currentItem = new TabEntry(this, attributes);
                        break;
                    case Web:
                        currentItem = new WebTabEntry(this, attributes);
                        break;
                    case App:
                        currentItem = new AppTabEntry(this, attributes);
                        break;
                    default:
                        break;
                }
            } else {
                currentItem = new LinkTabEntry(this, attributes);
            }

        } else if ("second".equals(qName)) {
            // Submenus are tracked only for web items; second elements under other items are
            // ignored.
            if (currentItem instanceof WebTabEntry) currentSubMenu = new SubMenuEntry(this, attributes);
        } else if ("right_menu".equals(qName)) {
            // Appends to currentSubMenu, the submenu started most recently. Nothing is added until
            // some web item's second element has been seen.
            if( currentSubMenu != null ) currentSubMenu.rightMenus.add(new RightMenuItem(this, attributes));
        }
    }
}
