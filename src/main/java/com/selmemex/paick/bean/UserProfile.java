/*
 * Stores one user's profile as plain get/set fields: identity, preferences, goals and body
 * measurements. MetricsCalculator loads it through RecordDao by the profile name kept in
 * preferences. It reads height as centimetres and weight as kilograms, and treats 0 in either as
 * unset.
 */
package com.selmemex.paick.bean;

public class UserProfile {

	private String name;
	private String photoPath;
	private int gender;
	private int unitSystem;
	private int age;
	private int stepGoal;
	private int sleepGoal;
	/**
	 * When this is 0, MetricsCalculator falls back to 175 for height; a weight of 0 falls back to
	 * 70.
	 */
	private double height;
	private double weight;

	public int getUnitSystem() {
		return unitSystem;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setUnitSystem(int unitSystem) {
		this.unitSystem = unitSystem;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public double getHeight() {
		return height;
	}

	public void setStepGoal(int stepGoal) {
		this.stepGoal = stepGoal;
	}

	public double getWeight() {
		return weight;
	}

	public void setSleepGoal(int sleepGoal) {
		this.sleepGoal = sleepGoal;
	}

	public int getStepGoal() {
		return stepGoal;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSleepGoal() {
		return sleepGoal;
	}

	public String getName() {
		return name;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public int getAge() {
		return age;
	}

}
