/*
 * Keeps a four-level media catalog in a SQLite database through greenDAO: gallery by category,
 * then day, then group, then single file. The one shared instance must have initialDB called
 * first, because that call opens the database and fills the DAO fields that every other method
 * uses. Add and delete calls walk that chain, creating missing parents on insert and deleting
 * parents left empty on delete, then refresh cached child lists so later reads see the change.
 * Public methods that change or read data take one binary semaphore. The internal and refresh
 * helpers expect the caller to already hold it.
 */
package GeneralFunction.GreenDAO;

import GeneralFunction.Logger;
import GeneralFunction.BinarySemaphore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * Gallery      ==>  Classify by category(local, myAlbum, camera)
 * FileDate     ==>  Classify by file creating date
 * Group        ==>  A group of file(s), classified by gallery category and date.
 * MediaFile    ==>  A single media file belonging to a group.
 */

public class DatabaseAPI {
    private static final String TAG = "DatabaseAPI";

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static DatabaseAPI objDatabaseAPI = new DatabaseAPI();

    /**
     * Stays null until initialDB runs, so any earlier DAO call fails.
     */
    private DaoSession daoSession;
    private GalleryDao objGalleryDao;
    private FileDateDao objFileDateDao;
    private GroupDao objGroupDao;
    private MediaFileDao objMediaFileDao;

    /**
     * Shared lock for the public methods. The private internal helpers and the refresh methods do
     * not take it, because their callers already hold it.
     */
    private BinarySemaphore objMutexEx;

    /**
     * Turns a creation time into a day key, so every file from the same calendar day maps to one
     * FileDate row.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    private DatabaseAPI() {

        objMutexEx = new BinarySemaphore();
    }

    private void printf(String fmt, int fmtLevel) {
        Logger.print(TAG, fmt, fmtLevel);
    }

    public static DatabaseAPI getInstance() {
        return objDatabaseAPI;
    }

    //---------------------------------Initial DB---------------------------------

    public void initialDB(Context context) {
        // DevOpenHelper opens the named database file, creating it if it does not exist.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "test-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        // setupDB has to run before checkDBData, because the check reads through objGalleryDao.
        setupDB();
        checkDBData();
    }

    /**
     * Caches one DAO per table from the current session. Call it again whenever daoSession is
     * replaced.
     */
    private void setupDB() {
        objGalleryDao = daoSession.getGalleryDao();
        objFileDateDao = daoSession.getFileDateDao();
        objGroupDao = daoSession.getGroupDao();
        objMediaFileDao = daoSession.getMediaFileDao();
    }

    /**
     * Clears the session cache after the tables are rebuilt, so entities loaded earlier are not
     * handed back from memory.
     */
    public void recreateDB() {

        objMutexEx.acquire();
        DaoMaster.dropAllTables(daoSession.getDatabase(), true);
        DaoMaster.createAllTables(daoSession.getDatabase(), true);
        daoSession.clear();
        objMutexEx.release();
    }

    /**
     * Empties all four tables but keeps the schema.
     */
    public void deleteAllData() {

        objMutexEx.acquire();
        objGalleryDao.deleteAll();
        objFileDateDao.deleteAll();
        objGroupDao.deleteAll();
        objMediaFileDao.deleteAll();
        objMutexEx.release();
    }

    /**
     * Removes empty rows from the top down in one pass, without the lock, during initialisation. A
     * day whose groups are all removed here stays until the next start, because the code checks
     * emptiness before it deletes the children.
     */
    private void checkDBData() {

        List<Gallery> galleryList = getAllGallery();

        for (Gallery gallery : galleryList) {

            if (gallery.getFileDateList().size() == 0) {
                gallery.delete();
                continue;
            }

            for (FileDate filedate : gallery.getFileDateList()) {

                if (filedate.getGroupList().size() == 0) {
                    filedate.delete();
                    continue;
                }

                for (Group group : filedate.getGroupList()) {

                    if (group.getFileList().size() == 0) {

                        group.delete();
                    }
                }
            }
        }
    }

    //---------------------------------DB API---------------------------------
    public void add(long category, MediaFile mediaFile, int download_CaptureFlag, long parentIndex, long indexOfParent) {

        // Files the media under category and day, and puts it in group parentIndex if that group
        // exists in the same category. Otherwise it starts a new group. An indexOfParent of -1
        // means the file goes to the end of the group.
        objMutexEx.acquire();

        //Insert gallery table
        Gallery gallery = objGalleryDao.load(category);        //Find corresponding Gallery object by category
        // The category value is also the Gallery primary key, so there is at most one gallery per
        // category.
        if (gallery == null) {                          //If can't find, create one.
            gallery = new Gallery(category);
            objGalleryDao.insert(gallery);
        }

        //Insert file_date table
        Date date = new Date(mediaFile.getCreateDateTime());
        // Parses the formatted yyyyMMdd text as a number, so day keys sort in calendar order.
        long fdate_index = Long.valueOf(sdf.format(date));
        FileDate fileDate = gallery.getFileDate(fdate_index);
        if (fileDate == null) {

            fileDate = new FileDate(fdate_index, category);
            objFileDateDao.insert(fileDate);
        }

        //Insert group table
        Group group = objGroupDao.load(parentIndex);
        // A group index that belongs to another category is not reused. A new group is made
        // instead, and parentIndex takes the key that greenDAO assigned on insert.
        if (group == null || group.getCategory() != category) {

            group = new Group(mediaFile.getCreateDateTime(), download_CaptureFlag, category);
            objGroupDao.insert(group);
            parentIndex = group.getIndex();
        }

        //Insert mediaFile table
        objMediaFileDao.insert(mediaFile);
        // A file whose parent index is already set keeps its stored position. Only files with no
        // parent (-1) are linked here.
        if (mediaFile.getParentIndex() == -1) {

            mediaFile.setParentIndex(parentIndex);

            if (indexOfParent == -1) {

                // Uses the count before it is incremented as the new position. A group holding 3
                // files puts the new one at index 3, and the count then becomes 4.
                mediaFile.setIndexOfParent(group.getFileNumber());
            } else {

                mediaFile.setIndexOfParent(indexOfParent);
            }

            mediaFile.update();
        }

        // The count goes up even for a file that kept its own parent index, so fileNumber tracks
        // how many adds went into this group.
        group.addFileNumber(1);
        group.update();

        // Clears the cached child lists, so the next getFileDate or getGroupList call reads the
        // newly inserted rows.
        refresh(fileDate);
        refresh(gallery);

        objMutexEx.release();
        return;
    }

    /**
     * Lets add choose the position: the new file is appended to group parentIndex.
     */
    public void add(long category, MediaFile mediaFile, int download_CaptureFlag, long parentIndex) {
        add(category, mediaFile, download_CaptureFlag, parentIndex, -1);
    }

    /**
     * Always starts a new group, because -1 never loads an existing group.
     */
    public void add(long category, MediaFile mediaFile, int download_CaptureFlag) {
        add(category, mediaFile, download_CaptureFlag, -1L, -1);
    }

    public void deleteByGallery(long category) {

        // Deletes a whole category from the bottom up: files, groups, days, then the gallery row.
        // The value -1 marks that no gallery was found, which makes the call a no-op.
        objMutexEx.acquire();

        int numberOfFileDate = -1;
        Gallery deleteGallery = objGalleryDao.load(category);        //Find corresponding Gallery object by category
        if (deleteGallery != null) {

            numberOfFileDate = deleteGallery.getFileDateList().size();
        }

        if (numberOfFileDate != -1) {

            for (FileDate deleteFileDate : deleteGallery.getFileDateList()) {

                deleteByFileDateInternal(deleteFileDate);
            }

            objGalleryDao.delete(deleteGallery);
        }

        objMutexEx.release();
    }

    /**
     * Deletes one day of a category with all its groups and files. It also drops the gallery when
     * that day was its last one.
     */
    public void deleteByFileDate(long category, long fileDate_Index) {

        objMutexEx.acquire();

        int numberOfGroup = -1;
        FileDate deleteFileDate = null;
        List<Group> deleteGroupList = null;

        Gallery deleteGallery = objGalleryDao.load(category);        //Find corresponding Gallery object by category
        if (deleteGallery != null) {

            deleteFileDate = deleteGallery.getFileDate(fileDate_Index);

            if (deleteFileDate != null) {

                deleteGroupList = deleteFileDate.getGroupList();

                if (deleteGroupList != null) {

                    numberOfGroup = deleteGroupList.size();
                }
            }
        }

        if (numberOfGroup != -1) {

            for (Group deleteGroup : deleteGroupList) {

                deleteByGroupInternal(deleteGroup);
            }

            objFileDateDao.delete(deleteFileDate);

            // The refresh is needed so the size check below sees the list without the day that was
            // just deleted.
            refresh(deleteGallery);

            if (deleteGallery.getFileDateList().size() == 0) {

                objGalleryDao.delete(deleteGallery);
            }
        }

        objMutexEx.release();
        return;
    }

    /**
     * Works without the lock because every caller already holds it. A null day is skipped.
     */
    private void deleteByFileDateInternal(FileDate deleteFileDate) {

        int numberOfGroup = -1;
        if (deleteFileDate != null) {

            if (deleteFileDate.getGroupList() != null) {

                numberOfGroup = deleteFileDate.getGroupList().size();
            }
        }

        if (numberOfGroup != -1) {

            for (Group deleteGroup : deleteFileDate.getGroupList()) {

                deleteByGroupInternal(deleteGroup);
            }

            objFileDateDao.delete(deleteFileDate);
        }

        return;
    }

    /**
     * Deletes a group and its files, then removes its day and gallery in turn if each one is left
     * empty.
     */
    public void deleteByGroup(Group deleteGroup) {

        objMutexEx.acquire();

        // Reads the owning day while the group row still exists.
        FileDate deleteFileDate = deleteGroup.getWhichDate();
        Gallery deleteGallery = null;

        deleteByGroupInternal(deleteGroup);

        if (deleteFileDate != null) {

            refresh(deleteFileDate);

            if (deleteFileDate.getGroupList().size() == 0) {

                deleteGallery = deleteFileDate.getGallery();
                objFileDateDao.delete(deleteFileDate);
            }
        }

        if (deleteGallery != null) {

            refresh(deleteGallery);

            if (deleteGallery.getFileDateList().size() == 0) {

                objGalleryDao.delete(deleteGallery);
            }
        }

        objMutexEx.release();
        return;
    }

    /**
     * Deletes each file in the group's list, then the group itself. Only a null group skips the
     * work. A fileNumber of 0 still deletes the group row.
     */
    private void deleteByGroupInternal(Group deleteGroup) {

        int numberOfFile = -1;
        if (deleteGroup != null) {

            numberOfFile = deleteGroup.getFileNumber();
        }

        if (numberOfFile != -1) {

            for (MediaFile mediaFile : deleteGroup.getFileList()) {

                objMediaFileDao.delete(mediaFile);
            }

            objGroupDao.delete(deleteGroup);
        }

        return;
    }

    /**
     * Deletes one file and closes the gap in its group's positions. Returns the refreshed group,
     * or null when the group became empty and was deleted too.
     */
    public Group deleteByFile(MediaFile deleteMediaFile) {

        objMutexEx.acquire();

        Group deleteGroup = deleteMediaFile.getBelongToGroup();
        FileDate deleteFileDate = deleteGroup.getWhichDate();
        Gallery deleteGallery = deleteFileDate.getGallery();

        long indexOfFile = deleteMediaFile.getIndexOfParent();

        objMediaFileDao.delete(deleteMediaFile);
        // Lowers the stored count by hand, since nothing else here keeps fileNumber in step with
        // the file rows.
        deleteGroup.setFileNumber(deleteGroup.getFileNumber() - 1);
        deleteGroup.update();

        List<MediaFile> mediaFileList = deleteGroup.getFileList();

        int mediaFileListSize = mediaFileList.size();

        if (mediaFileListSize > 0) {

            for (MediaFile mediaFile : mediaFileList) {

                // Closes the gap. With positions 0, 1, 2, 3 and position 1 deleted, the files at 2
                // and 3 move to 1 and 2.
                if (mediaFile.getIndexOfParent() > indexOfFile) {

                    mediaFile.setIndexOfParent(mediaFile.getIndexOfParent() - 1);
                    mediaFile.update();
                }
            }
        }

        // Decides on the decremented count, not on the list size.
        if (deleteGroup.getFileNumber() == 0) {

            objGroupDao.delete(deleteGroup);
            deleteGroup = null;
        } else {

            refresh(deleteGroup);
        }

        refresh(deleteFileDate);

        if (deleteFileDate.getGroupList().size() == 0) {

            objFileDateDao.delete(deleteFileDate);
        }

        if (deleteGallery != null) {

            refresh(deleteGallery);

            if (deleteGallery.getFileDateList().size() == 0) {

                objGalleryDao.delete(deleteGallery);
            }
        }

        objMutexEx.release();
        return deleteGroup;
    }

    /**
     * Moves a group to another category. The target gallery and a day with the same key are
     * created if missing, and the old day and gallery are deleted once they have no groups.
     */
    public void modifyGroupCategory(Group group, long newCategory) {

        objMutexEx.acquire();

        long oldCategory = group.getCategory();
        group.setCategory(newCategory);
        group.update();

        Gallery newGallery = objGalleryDao.load(newCategory);        //Find corresponding Gallery object by category
        if (newGallery == null) {                          //If can't find, create one.
            newGallery = new Gallery(newCategory);
            objGalleryDao.insert(newGallery);
        }

        // The group's day value acts as the FileDate key in both categories, so the group lands in
        // the matching day of the new gallery.
        long fileDatePK = group.getFDate();
        FileDate newFileDate = newGallery.getFileDate(fileDatePK);
        if (newFileDate == null) {
            FileDate fileDate = new FileDate(fileDatePK, newCategory);
            objFileDateDao.insert(fileDate);
        }

        Gallery oldGallery = objGalleryDao.load(oldCategory);
        FileDate oldFileDate = oldGallery.getFileDate(fileDatePK);

        refresh(oldFileDate);

        if (oldFileDate.getGroupList().size() == 0) {
            objFileDateDao.delete(oldFileDate);
        }

        refresh(oldGallery);

        if (oldGallery.getFileDateList().size() == 0) {
            objGalleryDao.delete(oldGallery);
        }

        objMutexEx.release();
    }

    //---------------------------------Update DB---------------------------------

    public void modifyFilePath(MediaFile mediaFile, String filePath) {

        // Changes only the stored path. The file's position and group stay the same.
        objMutexEx.acquire();
        mediaFile.setPath(filePath);
        mediaFile.update();
        objMutexEx.release();
    }

    //---------------------------------Refresh---------------------------------

    public void refresh(Gallery gallery) {

        // Clears the cached list and then reloads the entity's own fields from the database. Both
        // steps are needed before a child list is read again.
        gallery.resetFileDateList();
        gallery.refresh();
    }

    public void refresh(FileDate fileDate) {

        // Same reset-then-reload steps for a day and its group list.
        fileDate.resetGroupList();
        fileDate.refresh();
    }

    public void refresh(Group group) {

        // Same reset-then-reload steps for a group and its file list.
        group.resetFileList();
        group.refresh();
    }

    //---------------------------------Get DB Data---------------------------------

    public Gallery getGallery(long category) {

        // Returns null for an unknown category. Otherwise the gallery comes back with a fresh day
        // list.
        objMutexEx.acquire();

        Gallery result = objGalleryDao.load(category);

        if (result != null) {

            refresh(result);
        }

        objMutexEx.release();
        return result;
    }

    public Group getGroup(long index) {

        objMutexEx.acquire();

        // Returns null for an unknown index. Otherwise the group comes back with a fresh file
        // list.
        Group result = objGroupDao.load(index);

        if (result != null) {

            refresh(result);
        }

        objMutexEx.release();
        return result;
    }

    public boolean isGroupExist(long index) {

        // Runs without the lock and only checks that a row loads.
        Group result = objGroupDao.load(index);

        if (result != null) {

            return true;

        } else {

            return false;
        }
    }

    /**
     * Takes the last element in loadAll order, and returns 0 when there are no groups.
     */
    public long getLastGroupIndex() {

        objMutexEx.acquire();

        List<Group> groupList = getAllGroups();

        long index = 0L;

        if (groupList.size() > 0) {

            index = groupList.get(groupList.size() - 1).getIndex();
        }

        objMutexEx.release();
        return index;
    }

    /**
     * Adds up the size of every file in the group after refreshing the list. An empty group gives
     * 0.
     */
    public long getGroupTotalFileSize(Group group) {

        objMutexEx.acquire();

        refresh(group);

        long totalSize = 0L;

        for (MediaFile mediaFile : group.getFileList()) {

            totalSize = totalSize + mediaFile.getSize();
        }

        objMutexEx.release();
        return totalSize;
    }

    /**
     * Gives the group's position among its category's groups, ordered by day list and then by
     * group list, or -1 if it is not there. The group must exist, because its category is read
     * directly.
     */
    public int getGroupOrderInGallery(long groupIndex) {

        Group group = getGroup(groupIndex);

        List<Group> allGroupList = getAllGroups(group.getCategory());

        int result = -1;

        for (int i = 0; i < allGroupList.size(); ++i) {

            if (allGroupList.get(i).getIndex() == groupIndex) {

                result = i;
            }
        }

        return result;
    }

    /***
     * Helper function for easy-thinking of code
     * @param targetFileFullName File name you want to find excluding path. ex AAAA.JPG
     * @return MediaFile object list
     */
    public ArrayList<MediaFile> getFileListByName(String targetFileFullName) {

        // Upper-casing both sides makes the match ignore case.
        targetFileFullName = targetFileFullName.toUpperCase();

        ArrayList<MediaFile> filePathList = new ArrayList<>();

        // Searches only the local category. The whole file name after the last '/' must match.
        for (MediaFile file : getAllMediaFiles(DatabaseParameters.CATEGORY_LOCAL)) {

            String filePath = file.getPath().toUpperCase();

            // When the path has no '/', lastIndexOf returns -1, so the whole path is compared.
            if (filePath.substring(filePath.lastIndexOf('/') + 1).equals(targetFileFullName)) {

                filePathList.add(file);
            }
        }

        printf("getFileListByName:" + targetFileFullName + "," + filePathList.size(), 2);

        return filePathList;
    }

    /**
     * These counters load every row without the lock and return only the list size.
     */
    public int getAllGalleryNumbers() {

        return objGalleryDao.loadAll().size();
    }

    public int getAllFileDateNumbers() {

        return objFileDateDao.loadAll().size();
    }

    public int getAllGroupNumbers() {

        return objGroupDao.loadAll().size();
    }

    /**
     * Counts through the category's day and group lists, so groups in a missing category count as
     * 0.
     */
    public int getAllGroupNumbers(long category) {

        return getAllGroups(category).size();
    }

    public int getAllMediaFileNumbers() {

        return objMediaFileDao.loadAll().size();
    }

    private List<Gallery> getAllGallery() {

        return objGalleryDao.loadAll();
    }

    private List<FileDate> getAllFileDates() {

        return objFileDateDao.loadAll();
    }

    private List<Group> getAllGroups() {

        return objGroupDao.loadAll();
    }

    private List<Group> getAllGroups(long category) {

        List<Group> allGroups = new ArrayList<Group>();

        // Each getGallery call takes and releases the lock itself, so this helper must not run
        // while the lock is held.
        if (getGallery(category) != null) {  // if category exists

            for (FileDate fileDate : getGallery(category).getFileDateList()) {

                allGroups.addAll(fileDate.getGroupList());
            }
        }

        return allGroups;
    }

    private List<MediaFile> getAllMediaFiles() {

        return objMediaFileDao.loadAll();
    }

    private List<MediaFile> getAllMediaFiles(long category) {

        // Collects files in day order, then group order, then each group's file list order. An
        // unknown category gives an empty list.
        List<MediaFile> allMediaFiles = new ArrayList<>();

        if (getGallery(category) != null) {  // if category exists

            for (FileDate fileDate : getGallery(category).getFileDateList()) {

                for (Group group : fileDate.getGroupList()) {

                    allMediaFiles.addAll(group.getFileList());
                }
            }
        }

        return allMediaFiles;
    }

    //---------------------------------Dump all data---------------------------------
    public void dumpAllData() {

        // Logs every row of the four tables at level 3 under the lock. It follows each row's
        // relation back to its parent, such as a day's gallery or a file's group.
        objMutexEx.acquire();

        List<Gallery> galleries;
        List<FileDate> fileDates;
        List<Group> groups;
        List<MediaFile> mediaFiles;

        galleries = getAllGallery();

        printf("------galleries-----", 3);
        printf("Gallery galleries:" + galleries.size(), 3);

        for (Gallery gallery : galleries) {

            printf("Gallery getCategory:" + gallery.getCategory(), 3);
            printf("Gallery getFileDateList size:" + gallery.getFileDateList().size(), 3);

        }


        fileDates = getAllFileDates();

        printf("------fileDates-----", 3);
        printf("FileDate fileDates:" + fileDates.size(), 3);

        for (FileDate fileDate : fileDates) {

            printf("FileDate index:" + fileDate.getIndex(), 3);
            printf("FileDate getCategory:" + fileDate.getCategory(), 3);
            printf("FileDate getDate:" + fileDate.getDate(), 3);
            printf("FileDate getGroupList size:" + fileDate.getGroupList().size(), 3);
            printf("FileDate getCategory:" + fileDate.getGallery().getCategory(), 3);
        }


        groups = getAllGroups();

        printf("------groups-----", 3);
        printf("Group groups:" + groups.size(), 3);

        for (Group group : groups) {

            printf("Group index:" + group.getIndex(), 3);
            printf("Group getCategory:" + group.getCategory(), 3);
            printf("Group getDate:" + group.getFDate(), 3);
            printf("Group getDate:" + group.getCreateDateTime(), 3);
            printf("Group getFileType:" + group.getFileType(), 3);
            printf("Group getFileNumber:" + group.getFileNumber(), 3);
            printf("Group getFileList size:" + group.getFileList().size(), 3);
            printf("Group getDate:" + group.getWhichDate().getDate(), 3);
        }


        mediaFiles = getAllMediaFiles();

        printf("------mediaFiles-----", 3);
        printf("MediaFile mediaFiles:" + mediaFiles.size(), 3);

        for (MediaFile mediaFile : mediaFiles) {

            printf("MediaFile index:" + mediaFile.getIndex(), 3);
            printf("MediaFile getDate:" + mediaFile.getCreateDateTime(), 3);
            printf("MediaFile getDownloadDateTime:" + mediaFile.getDownloadDateTime(), 3);
            printf("MediaFile getPath:" + mediaFile.getPath(), 3);
            printf("MediaFile getParentIndex:" + mediaFile.getParentIndex(), 3);
            printf("MediaFile getIndexOfParent:" + mediaFile.getIndexOfParent(), 3);
            printf("MediaFile getParentIndex:" + mediaFile.getBelongToGroup().getIndex(), 3);
        }

        objMutexEx.release();
    }
}
