/*
 * Models a user profile as public fields, each with a Gson SerializedName that fixes its JSON key,
 * plus a getter and a setter for each field. Because the fields are public, code can read or write
 * them directly as well as through the accessors, and both routes reach the same value. Two
 * getters derive their result instead of only returning a field: getPhoneFromEmail cuts the email
 * at its first "@", and getAgeLabel returns age unchanged. With no declared constructor, the
 * default one leaves reference fields null and primitive fields at false or 0 until something
 * assigns them.
 */
package com.zenrerix.bratatec.Model.ServiceResponse;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ProfileResponse {

    @SerializedName("id")
    public String id;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("confirmationKey")
    public String confirmationKey;
    /**
     * A primitive boolean cannot be null, so when nothing assigns it the value is false, and a
     * reader cannot tell an absent value from an explicit false.
     */
    @SerializedName("confirm")
    public boolean confirm;
    @SerializedName("companyName")
    public String companyName;
    @SerializedName("x")
    public Date x;
    /**
     * The getter hands back this same mutable Date object, so a caller changing it also changes
     * the date held here.
     */
    @SerializedName("createDate")
    public Date createDate;
    @SerializedName("city")
    public String city;
    @SerializedName("nationalCode")
    public String nationalCode;
    @SerializedName("nationalId")
    public String nationalId;
    @SerializedName("province")
    public String province;
    @SerializedName("description")
    public String description;
    /**
     * A primitive int, so an unset type reads 0, which looks the same as an explicit 0.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("country")
    public String country;
    @SerializedName("fatherName")
    public String fatherName;
    @SerializedName("jobNumber")
    public String jobNumber;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("tel")
    public String tel;
    @SerializedName("email")
    public String email;
    @SerializedName("password")
    public String password;
    @SerializedName("address")
    public String address;
    /**
     * Like type, an unset sex reads 0.
     */
    @SerializedName("sex")
    public int sex;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("website")
    public String website;
    /**
     * fName has its own JSON key and is separate from firstName; setting one does not change the
     * other.
     */
    @SerializedName("fName")
    public String fName;
    @SerializedName("age")
    public String age;
    @SerializedName("grade")
    public String grade;
    @SerializedName("school")
    public String school;
    @SerializedName("iranCode")
    public String iranCode;
    @SerializedName("postalCode")
    public String postalCode;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getConfirmationKey() {
        return confirmationKey;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Date getX() {
        return x;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getCity() {
        return city;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getProvince() {
        return province;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getCountry() {
        return country;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the text before the first "@" of email; for example "abc@def" gives "abc". An email
     * without "@" comes back whole, and a null email throws NullPointerException.
     */
    public String getPhoneFromEmail() {
        return email.split("@")[0];
    }

    public String getPassword() {
        return password;
    }

    public String getAddress() {
        return address;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Named getfName to match the field fName; it reads fName, not firstName.
     */
    public String getfName() {
        return fName;
    }

    public String getAge() {
        return age;
    }

    /**
     * Returns age exactly as stored, the same value getAge gives, with no formatting added.
     */
    public String getAgeLabel() {
        return age;
    }

    public String getGrade() {
        return grade;
    }

    public String getSchool() {
        return school;
    }

    public String getIranCode() {
        return iranCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Each setter stores its argument as given, with no checks, so null or any other value is
     * accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setConfirmationKey(String confirmationKey) {
        this.confirmationKey = confirmationKey;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setX(Date x) {
        this.x = x;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * getPhoneFromEmail derives its result from this value, so setting email also changes what
     * that method returns.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    /**
     * Also changes getAgeLabel, which reads the same field.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setIranCode(String iranCode) {
        this.iranCode = iranCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
