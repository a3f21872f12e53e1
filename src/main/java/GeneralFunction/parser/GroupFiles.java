/*
 * Pairs one Group with a list of its MediaFile entries; both getters return the exact references
 * given to the constructor, nulls included, without copying them.
 */
package GeneralFunction.parser;

import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;

import java.util.ArrayList;

public class GroupFiles {
    private Group group = null ;
    private ArrayList<MediaFile> files = null ;

    public GroupFiles(Group group, ArrayList<MediaFile> files){
        this.group = group ;
        this.files = files ;
    }

    public  Group getGroup(){ return this.group ;  }

    public ArrayList<MediaFile> getFiles(){ return this.files ;  }
}
