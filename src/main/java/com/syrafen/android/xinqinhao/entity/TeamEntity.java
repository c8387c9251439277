/*
 * Plain data holder for a team: its id, the id of its project, and its name.
 */
package com.syrafen.android.xinqinhao.entity;

/**
 * 班组
 */
public class TeamEntity {

    // 班组ID
    private int id;
    // 所属项目ID
    private int projectId;
    // 班组名称
    private String name;

    /**
     * Both ids default to 0 and the name to null until the setters run.
     */
    public TeamEntity() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
